/*
 * Stand-in for the app's backend (the servers behind user/, order/, public/, littleFee/, system/,
 * community/ and constant/, plus the cloud upload's file store), which can't be had: a small HTTP
 * server on 127.0.0.1 keeping its state in memory, loaded at start from a data file
 * (stubs/server/data.json). Every reply is HTTP 200 with {"success":true,"data":{...}} or
 * {"success":false,"msg":"..."}.
 * Run on its own: java -cp <classes>:fastjson-1.2.83.jar stubserver.BackendServer <port> stubs/server/data.json
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BackendServer {
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	// keys of an order/list row (OrderListInfo); the row's "orderId" is the order's "id"
	private static final String[] LIST_KEYS = {"orderCode", "serviceProviderName", "serviceProviderId",
			"serviceProviderAddress", "serviceFee", "orderMoney", "status", "createTime", "dispatchingTime", "payType",
			"orderType", "serviceType", "serviceTitle", "serviceContent", "serviceRemark", "houseKeeperToken",
			"serviceContentType"};
	// keys of a login reply (UserInfor)
	private static final String[] SESSION_KEYS = {"userId", "token", "password", "sign", "phone", "nick", "headImg",
			"sex", "wxOpenID", "wxUnionID"};

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final JSONArray users, communities, appMsgList;
	private final JSONObject wxCodes, pay;
	private JSONObject version;
	private final Map<String, String> codes = new HashMap<String, String>(); // phone -> last code sent
	private final Map<String, String> prepayOrders = new HashMap<String, String>(); // prepay id -> order id
	private String lastPrepayId;
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	/** A refused call, answered with the failure envelope. */
	private static class Refused extends RuntimeException {
		Refused(String msg) {
			super(msg);
		}
	}

	private BackendServer(int port, File dataFile) throws IOException {
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8),
				Feature.OrderedField);
		users = data.getJSONArray("users");
		communities = data.getJSONArray("communities");
		appMsgList = data.getJSONArray("appMsgList");
		wxCodes = data.getJSONObject("wxCodes");
		pay = data.getJSONObject("pay");
		version = data.getJSONObject("version");
		// every order carries all the fields the app reads: the file's defaults under its own values
		JSONObject defaults = data.getJSONObject("orderDefaults");
		for (int i = 0; i < users.size(); i++) {
			JSONArray orders = users.getJSONObject(i).getJSONArray("orders");
			for (int j = 0; j < orders.size(); j++) {
				JSONObject full = obj("id", orders.getJSONObject(j).getString("id"));
				full.putAll(defaults);
				full.putAll(orders.getJSONObject(j));
				orders.set(j, full);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} finally {
				exchange.close();
			}
		});
	}

	/** Starts a server on 127.0.0.1 at port (0 = any free port) with the state of dataFile. */
	public static BackendServer start(int port, File dataFile) throws IOException {
		BackendServer backend = new BackendServer(port, dataFile);
		backend.server.start();
		return backend;
	}

	public static void main(String[] args) throws IOException {
		BackendServer backend = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("BackendServer on " + backend.baseUrl());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The base URL the app is pointed at (system property ixvario.server), e.g. http://127.0.0.1:PORT/ */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	// ---- for tests: read and alter the state ----

	/** The last code sent to phone by user/code, null if none is pending. */
	public synchronized String getCode(String phone) {
		return codes.get(phone);
	}

	/** A copy of the user with this phone (token, password, sign, nick, headImg, sex, remark, wxOpenID, orders...), or null. */
	public synchronized JSONObject getUser(String phone) {
		JSONObject u = find(users, "phone", phone);
		return u == null ? null : copy(u);
	}

	/** A copy of the order with this id, whoever owns it, or null. */
	public synchronized JSONObject getOrder(String orderId) {
		JSONObject o = anyOrder(orderId);
		return o == null ? null : copy(o);
	}

	public synchronized String getOrderStatus(String orderId) {
		return anyOrder(orderId).getString("status");
	}

	public synchronized void setOrderStatus(String orderId, String status) {
		anyOrder(orderId).put("status", status);
	}

	/** Copies of the feedback kept so far (system/feedback and order/feedback): userId, phone, content, email, orderId, time. */
	public synchronized List<JSONObject> getFeedbacks() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : feedbacks) {
			list.add(copy(f));
		}
		return list;
	}

	/** The latest app version that public/version compares with; updateMode USER_SELECT_UPDATE or FORCE_UPDATE. */
	public synchronized void setLatestVersion(int versionCode, String versionName, String updateMode, String url) {
		version = new JSONObject(true);
		version.put("versionCode", versionCode);
		version.put("versionName", versionName);
		version.put("updateMode", updateMode);
		version.put("url", url);
	}

	/** The WeChat prepay id of the last order/preparePay that made one, or null. */
	public synchronized String getLastPrepayId() {
		return lastPrepayId;
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (path.startsWith("file/") && !path.equals("file/upload")) {
			byte[] file;
			synchronized (this) {
				file = files.get(path.substring(5));
			}
			if (file == null) {
				send(exchange, 404, "application/json; charset=utf-8", fail("文件不存在"));
			} else {
				String type = URLConnection.guessContentTypeFromName(path);
				send(exchange, 200, type == null ? "application/octet-stream" : type, file);
			}
			return;
		}
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		if (!path.equals("file/upload")) {
			params.putAll(form(new String(body, StandardCharsets.UTF_8)));
		}
		byte[] reply;
		synchronized (this) {
			try {
				JSONObject ok = new JSONObject(true);
				ok.put("success", true);
				ok.put("data", route(path, params, body));
				reply = JSON.toJSONString(ok).getBytes(StandardCharsets.UTF_8);
			} catch (Refused e) {
				reply = fail(e.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = fail("服务器错误");
			}
		}
		send(exchange, 200, "application/json; charset=utf-8", reply);
	}

	private static byte[] fail(String msg) {
		JSONObject fail = new JSONObject(true);
		fail.put("success", false);
		fail.put("msg", msg);
		return JSON.toJSONString(fail).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private Object route(String path, Map<String, String> p, byte[] body) {
		switch (path) {
		case "user/code": return code(p);
		case "user/login": return login(p);
		case "user/weixinLogin": return weixinLogin(p);
		case "user/relatedPhone": return relatedPhone(p);
		case "user/info": return pick(user(p), "headImg", "nick", "phone", "sex", "addressList");
		case "user/update": return update(p);
		case "user/findOrderIdByPrepayId": return orderIdByPrepayId(p);
		case "order/list": return orderList(p);
		case "order/detail": return order(signedUser(p), need(p, "orderID"));
		case "order/cancel": return cancel(p);
		case "order/accept": return accept(p);
		case "order/preparePay": return preparePay(p);
		case "order/feedback": return feedback(p, true);
		case "system/feedback": return feedback(p, false);
		case "littleFee/listFee": return pick(user(p), "littleFeeVoList");
		case "community/nearest": return nearest(p);
		case "public/version": return version(p);
		case "constant/getPushMsg": return obj("appMsgList", appMsgList);
		case "file/upload": return upload(p, body);
		default: throw new Refused("接口不存在: " + path);
		}
	}

	// ---- user/ ----

	private JSONObject code(Map<String, String> p) {
		String code = String.format("%04d", random.nextInt(10000)); // the app refuses codes over 4 digits
		codes.put(need(p, "phone"), code);
		return obj("code", code);
	}

	// a code is good for one login or binding of the phone it was sent to
	private void checkCode(Map<String, String> p) {
		String phone = need(p, "phone");
		if (!need(p, "identifyingCode").equals(codes.get(phone))) {
			throw new Refused("验证码错误");
		}
		codes.remove(phone);
	}

	private JSONObject login(Map<String, String> p) {
		checkCode(p);
		JSONObject u = find(users, "phone", p.get("phone"));
		return pick(u != null ? u : newUser(p.get("phone")), SESSION_KEYS);
	}

	private JSONObject newUser(String phone) {
		JSONObject u = new JSONObject(true);
		int id = 0;
		for (int i = 0; i < users.size(); i++) {
			id = Math.max(id, Integer.parseInt(users.getJSONObject(i).getString("userId")));
		}
		u.put("userId", String.valueOf(id + 1));
		u.put("phone", phone);
		u.put("token", hex(16));
		u.put("password", hex(4));
		u.put("sign", hex(8));
		u.put("nick", "");
		u.put("headImg", "");
		u.put("sex", "UNKNOWN");
		u.put("remark", "");
		u.put("wxOpenID", "");
		u.put("wxUnionID", "");
		u.put("addressList", new JSONArray());
		u.put("littleFeeVoList", new JSONArray());
		u.put("orders", new JSONArray());
		users.add(u);
		return u;
	}

	// the WeChat code names an open id: its user when one is bound, else the WeChat profile without userId and phone
	private JSONObject weixinLogin(Map<String, String> p) {
		JSONObject wx = wxCodes.getJSONObject(need(p, "code"));
		if (wx == null) {
			throw new Refused("微信授权失败");
		}
		JSONObject u = find(users, "wxOpenID", wx.getString("wxOpenID"));
		if (u != null) {
			return pick(u, SESSION_KEYS);
		}
		JSONObject profile = new JSONObject(true);
		profile.put("userId", "");
		profile.put("phone", "");
		profile.put("token", "");
		profile.putAll(wx);
		return profile;
	}

	private JSONObject relatedPhone(Map<String, String> p) {
		checkCode(p);
		String openId = need(p, "wxOpenID");
		JSONObject u = find(users, "phone", p.get("phone"));
		if (u == null) {
			u = newUser(p.get("phone"));
		}
		u.put("wxOpenID", openId);
		u.put("wxUnionID", p.getOrDefault("wxUnionID", ""));
		// the WeChat profile fills what the account has not set itself
		String[][] profile = {{"nick", "name"}, {"headImg", "image"}, {"sex", "sex"}};
		for (String[] field : profile) {
			String value = p.get(field[1]);
			if (value != null && !value.isEmpty() && (u.getString(field[0]).isEmpty() || u.getString(field[0]).equals("UNKNOWN"))) {
				u.put(field[0], value);
			}
		}
		return pick(u, SESSION_KEYS);
	}

	// only the fields sent change (the app sends the headData argument as "remark")
	private JSONObject update(Map<String, String> p) {
		JSONObject u = user(p);
		String[][] fields = {{"headImage", "headImg"}, {"remark", "remark"}, {"nibName", "nick"}, {"sex", "sex"}};
		for (String[] field : fields) {
			if (p.containsKey(field[0])) {
				u.put(field[1], p.get(field[0]));
			}
		}
		return new JSONObject();
	}

	private JSONObject orderIdByPrepayId(Map<String, String> p) {
		JSONObject u = user(p);
		String orderId = prepayOrders.get(need(p, "prepayId"));
		if (orderId == null || find(u.getJSONArray("orders"), "id", orderId) == null) {
			throw new Refused("支付单不存在");
		}
		return obj("orderId", orderId);
	}

	// ---- order/ ----

	// minId 0: the first pageSize orders; minId N: the pageSize orders after order N, newest first
	private JSONObject orderList(Map<String, String> p) {
		JSONArray orders = signedUser(p).getJSONArray("orders");
		int pageSize = Integer.parseInt(number(need(p, "pageSize")).toPlainString());
		String minId = need(p, "minId");
		int from = 0;
		if (!minId.equals("0")) {
			from = orders.indexOf(find(orders, "id", minId)) + 1;
			if (from == 0) {
				throw new Refused("订单不存在");
			}
		}
		JSONArray list = new JSONArray();
		for (int i = from; i < orders.size() && i < from + pageSize; i++) {
			JSONObject o = orders.getJSONObject(i);
			JSONObject row = obj("orderId", o.getString("id"));
			for (String key : LIST_KEYS) {
				row.put(key, o.get(key));
			}
			list.add(row);
		}
		return obj("orderList", list);
	}

	private JSONObject cancel(Map<String, String> p) {
		JSONObject o = order(signedUser(p), need(p, "orderID"));
		String status = o.getString("status");
		if (!status.equals("WAIT_ACCEPT") && !status.equals("WAIT_SERVICE")) {
			throw new Refused("订单当前状态不能取消");
		}
		o.put("status", "CANCELED");
		o.put("cancelType", p.getOrDefault("cancelType", ""));
		o.put("updateTime", now());
		return new JSONObject();
	}

	// dispatchingTime: "yyyy-MM-dd HH:mm:ss" (fields may be unpadded), empty = now
	private JSONObject accept(Map<String, String> p) {
		JSONObject o = order(signedUser(p), need(p, "orderID"));
		if (!o.getString("status").equals("WAIT_ACCEPT")) {
			throw new Refused("订单当前状态不能确认");
		}
		String time = p.getOrDefault("dispatchingTime", "");
		if (!time.isEmpty()) {
			SimpleDateFormat format = new SimpleDateFormat(TIME);
			format.setLenient(false);
			try {
				time = format.format(format.parse(time));
			} catch (ParseException e) {
				throw new Refused("上门时间格式错误");
			}
		}
		o.put("status", "WAIT_SERVICE");
		o.put("dispatchingTime", time.isEmpty() ? now() : time);
		o.put("updateTime", now());
		return new JSONObject();
	}

	// the tip is the fee of the rating the score picks (littleFee, when sent, must be it); the tip balance
	// (lastLittleFee) covers what it can, the discount comes off: 100 + (8 - 5) - 10 = 93
	private JSONObject preparePay(Map<String, String> p) {
		JSONObject o = order(signedUser(p), need(p, "orderID"));
		if (!o.getString("status").equals("TO_PAY")) {
			throw new Refused("订单当前状态不能付款");
		}
		JSONArray ratings = o.getJSONArray("ratingList");
		String score = need(p, "score");
		if (!score.matches("[1-9]") || Integer.parseInt(score) > ratings.size()) {
			throw new Refused("评分错误");
		}
		BigDecimal tip = number(ratings.getJSONObject(Integer.parseInt(score) - 1).getString("fee"));
		String littleFee = p.getOrDefault("littleFee", "");
		if (!littleFee.isEmpty() && number(littleFee).compareTo(tip) != 0) {
			throw new Refused("小费与评分不符");
		}
		BigDecimal total = number(o.getString("orderMoney"))
				.add(tip.subtract(number(o.getString("lastLittleFee"))).max(BigDecimal.ZERO))
				.subtract(number(o.getString("discountMoney")));
		String totalMoney = total.stripTrailingZeros().toPlainString();
		String payType = need(p, "payType");
		JSONObject reply = new JSONObject(true);
		if (payType.equals("ALIPAY")) {
			String info = "partner=\"" + pay.getString("alipayPartner") + "\"&out_trade_no=\"" + o.getString("orderCode")
					+ "\"&subject=\"" + o.getString("serviceTitle") + "\"&total_fee=\"" + totalMoney
					+ "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
			info += "&sign=\"" + md5(info + pay.getString("alipayKey")) + "\"&sign_type=\"MD5\"";
			reply.put("alipay", obj("payInfo", info));
		} else if (payType.equals("WEIXINPAY")) {
			// signed as WeChat's app pay asks: sorted fields, the key last, md5 upper case
			TreeMap<String, String> req = new TreeMap<String, String>();
			req.put("appid", pay.getString("wxAppId"));
			req.put("partnerid", pay.getString("wxPartnerId"));
			req.put("prepayid", prepay(o));
			req.put("package", "Sign=WXPay");
			req.put("noncestr", hex(16));
			req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			JSONObject wx = new JSONObject(true);
			wx.put("appId", req.get("appid"));
			wx.put("partnerId", req.get("partnerid"));
			wx.put("prepayId", req.get("prepayid"));
			wx.put("packageValue", req.get("package"));
			wx.put("nonceStr", req.get("noncestr"));
			wx.put("timeStamp", req.get("timestamp"));
			wx.put("sign", md5(join(req) + "&key=" + pay.getString("wxKey")).toUpperCase());
			reply.put("wxpay", wx);
		} else if (payType.equals("WEIXINPAY_OTHER") || payType.equals("ALIPAY_OTHER")) {
			// a friend pays: codes to scan with WeChat or Alipay
			JSONObject other = new JSONObject(true);
			other.put("weixinCodeUrl", "weixin://wxpay/bizpayurl?pr=" + prepay(o));
			// The path is random here, whereas a real Alipay QR code link is issued by Alipay for
			// a trade it has created, so this one names no trade.
			other.put("alipayCodeUrl", "https://qr.alipay.com/" + hex(8));
			other.put("totalMoney", totalMoney);
			reply.put("pay_other", other);
		} else {
			throw new Refused("不支持的支付方式");
		}
		return reply;
	}

	private String prepay(JSONObject order) {
		// The id is made up here from random bytes, whereas a real prepay id is issued by WeChat
		// Pay's unified order call, so the WeChat app would not know this one.
		lastPrepayId = "wx" + hex(14);
		prepayOrders.put(lastPrepayId, order.getString("id"));
		return lastPrepayId;
	}

	// ---- feedback, fund, community, version, files ----

	private JSONObject feedback(Map<String, String> p, boolean aboutOrder) {
		JSONObject u = user(p);
		JSONObject f = pick(u, "userId", "phone");
		f.put("content", p.getOrDefault("content", ""));
		f.put("email", p.getOrDefault("email", ""));
		f.put("orderId", aboutOrder ? order(u, need(p, "orderId")).getString("id") : "");
		f.put("time", now());
		feedbacks.add(f);
		return new JSONObject();
	}

	private JSONObject nearest(Map<String, String> p) {
		user(p);
		double lon = number(need(p, "longitude")).doubleValue();
		double lat = number(need(p, "latitude")).doubleValue();
		JSONObject best = null;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < communities.size(); i++) {
			JSONObject c = communities.getJSONObject(i);
			double distance = distance(lat, lon, c.getDoubleValue("latitude"), c.getDoubleValue("longitude"));
			if (distance < bestDistance) {
				best = c;
				bestDistance = distance;
			}
		}
		if (best == null) {
			throw new Refused("附近没有社区");
		}
		return copy(best);
	}

	// great-circle distance in km
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// currentVersion is the app's versionCode
	private JSONObject version(Map<String, String> p) {
		int current = number(need(p, "currentVersion")).intValue();
		JSONObject reply = new JSONObject(true);
		reply.put("update", current < version.getIntValue("versionCode") ? "YES" : "NO");
		reply.put("updateVersion", version.getString("versionName"));
		reply.put("updateMode", version.getString("updateMode"));
		reply.put("url", version.getString("url"));
		return reply;
	}

	private JSONObject upload(Map<String, String> p, byte[] body) {
		String stored = (files.size() + 1) + "-" + need(p, "name").replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(stored, body);
		return obj("url", baseUrl() + "file/" + stored);
	}

	// ---- helpers ----

	private JSONObject user(Map<String, String> p) {
		JSONObject u = find(users, "token", p.get("token"));
		if (u == null) {
			throw new Refused("登录已失效，请重新登录");
		}
		return u;
	}

	// the token's user, after checking the request's sign: md5 of the other params sorted by key, then the user's sign
	private JSONObject signedUser(Map<String, String> p) {
		JSONObject u = user(p);
		TreeMap<String, String> sorted = new TreeMap<String, String>(p);
		sorted.remove("sign");
		if (!md5(join(sorted) + u.getString("sign")).equals(p.get("sign"))) {
			throw new Refused("签名错误");
		}
		return u;
	}

	// the user's own order
	private static JSONObject order(JSONObject user, String orderId) {
		JSONObject o = find(user.getJSONArray("orders"), "id", orderId);
		if (o == null) {
			throw new Refused("订单不存在");
		}
		return o;
	}

	private JSONObject anyOrder(String orderId) {
		for (int i = 0; i < users.size(); i++) {
			JSONObject o = find(users.getJSONObject(i).getJSONArray("orders"), "id", orderId);
			if (o != null) {
				return o;
			}
		}
		return null;
	}

	private static JSONObject find(JSONArray array, String key, String value) {
		for (int i = 0; value != null && i < array.size(); i++) {
			if (value.equals(array.getJSONObject(i).getString(key))) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	private static String need(Map<String, String> p, String key) {
		String value = p.get(key);
		if (value == null || value.isEmpty()) {
			throw new Refused("缺少参数 " + key);
		}
		return value;
	}

	private static BigDecimal number(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			throw new Refused("数字格式错误: " + text);
		}
	}

	private static JSONObject obj(String key, Object value) {
		JSONObject o = new JSONObject(true);
		o.put(key, value);
		return o;
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String key : keys) {
			o.put(key, from.get(key));
		}
		return o;
	}

	private static JSONObject copy(JSONObject o) {
		return JSON.parseObject(JSON.toJSONString(o), Feature.OrderedField);
	}

	private static String join(Map<String, String> sorted) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	private static String md5(String text) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	private static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}
}
