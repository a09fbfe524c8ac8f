/*
 * Drives request methods of UserOpinionandheadlineRequest against a local BackendServer and checks
 * both what the handler receives and what the server holds afterwards. Each request gets a fresh
 * Rec that records its callbacks. send and ok block on TestBackend.waitFor until the first
 * callback arrives. refuse fires a request without waiting and queues its Rec in sent, so
 * refusedCallsFailOnce checks all refusals together at the end. setUp starts the server and puts
 * token-a and sign-a into Userhelper; switching the sign to sign-x turns an order list request
 * into err 3.
 */
package com.ixvario.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvario.TestBackend;
import com.ixvario.activity.PhoneLoginActivty;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.info.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** The requests the app sends, through UserOpinionandheadlineRequest against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
	private BackendServer server;
	private final UserOpinionandheadlineRequest req = new UserOpinionandheadlineRequest();
	/**
	 * Filled only by refuse; read once every queued request has answered.
	 */
	private final List<Rec> sent = new ArrayList<Rec>();

	/** Records each callback as "ok[ status]" or "err code msg". */
	static class Rec implements RequestHandler {
		/**
		 * One entry per callback in arrival order; tests read the first to learn which callback
		 * fired, and refusedCallsFailOnce also checks that only one came.
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * The list from the last success callback that carried one; stays null after status-only
		 * successes or errors.
		 */
		ArrayList<Object> list;
		/**
		 * Expected prefix such as "err 5"; the final check appends a space, so it matches "err 5
		 * message" but not "err 50".
		 */
		String expect;

		public void requestsuccess(ArrayList<Object> l) { calls.add("ok"); list = l; }
		public void requestsuccess(int s, ArrayList<Object> l) { calls.add("ok " + s); list = l; }
		public void requestsuccess(int s) { calls.add("ok " + s); }
		public void requesterror(int n, String d) { calls.add("err " + n + " " + d); }
		public void requesterror() { calls.add("err"); }
	}

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		Userhelper.setUserToken("token-a");
		Userhelper.setUserSign("sign-a");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns once at least one callback is recorded; a later second callback may still arrive
	 * after this returns.
	 */
	private Rec send(Consumer<Rec> send) throws Exception {
		Rec r = new Rec();
		send.accept(r);
		TestBackend.waitFor(() -> !r.calls.isEmpty());
		return r;
	}

	/** Waits for the success with this status; its list's first object. */
	@SuppressWarnings("unchecked")
	private <T> T ok(String status, Consumer<Rec> send) throws Exception {
		// Compares only the first callback with the full text, status included, e.g. "ok 2" for a
		// login.
		Rec r = send(send);
		assertEquals(status, r.calls.get(0));
		// The cast is unchecked here, so a wrong T fails only where the caller uses the result.
		return r.list == null || r.list.isEmpty() ? null : (T) r.list.get(0);
	}

	/**
	 * Joins the callback text with each order id on one page of size "10"; minId 0 gives the
	 * newest ten, 1012 down to 1003, and minId 1003 gives "ok 1002 1001".
	 */
	private String ids(int minId) throws Exception {
		Rec r = send(x -> req.RequestOrderList(Userhelper.getUserToken(), minId, "10", x));
		String ids = r.calls.get(0);
		for (Object o : r.list) {
			ids += " " + ((OrderListInfo) o).order_orderId;
		}
		return ids;
	}

	/**
	 * Does not wait, so the refused requests run concurrently and are judged later from sent.
	 */
	private void refuse(String expect, Consumer<Rec> send) {
		Rec r = new Rec();
		r.expect = expect;
		send.accept(r);
		sent.add(r);
	}

	@Test
	public void userCalls() throws Exception {
		String phone = "13800000009", phone3 = "13800000003";
		// Status 1 is the get-code success; the code the server keeps must occur in
		// PhoneLoginActivty.StrCode.
		ok("ok 1", r -> req.RequestGetCode(phone, r));
		assertTrue(PhoneLoginActivty.StrCode.contains(server.getCode(phone)));
		UserInfor u = ok("ok 2", r -> req.RequestLogin(phone, server.getCode(phone), r));
		assertEquals(phone + server.getUser(phone).getString("token"), u.user_phone + u.user_token);

		u = ok("ok 2", r -> req.RequestWXLogin("wxcode-new", r));
		assertEquals("wx-open-new", u.user_wxopenid);
		ok("ok 1", r -> req.RequestGetCode(phone3, r));
		// Binding phone3 to the new WeChat open id must return token-c and leave that open id
		// stored on phone3's user.
		u = ok("ok 2", r -> req.RequestRelatedPhone(phone3, server.getCode(phone3), "wx-open-new", "新", "", "MALE", "wx-union-new", r));
		assertEquals("token-c wx-open-new", u.user_token + " " + server.getUser(phone3).getString("wxOpenID"));
		u = ok("ok 2", r -> req.RequestWXLogin("wxcode-b", r)); // bound
		assertEquals("token-b", u.user_token);

		UserMessageInfo m = ok("ok", r -> req.RequestUserMessage("token-a", r));
		assertEquals("张三 2", m.user_message_nick + " " + m.user_message_addressList.length());
		ok("ok 4", r -> req.RequestUpdateUserMessage("token-a", null, null, "新昵称", null, r));
		assertEquals("新昵称 MALE", server.getUser("13800000001").getString("nick") + " " + server.getUser("13800000001").getString("sex"));

		ok("ok 5", r -> req.RequestOrderFeedback("token-a", "管家迟到", "", "1001", r));
		assertEquals("管家迟到 1001", server.getFeedbacks().get(0).getString("content") + " " + server.getFeedbacks().get(0).getString("orderId"));
		assertEquals("5", ((LittleFeeInfo) ok("ok", r -> req.RequestLittleFeeList("token-a", r))).littleFee_amount);
		assertEquals("绿城小区", ((NearestCommunityInfo) ok("ok 5", r -> req.RequestNearestCommunity("token-a", "121.54", "31.22", r))).user_communityName);
		assertEquals("管家已为您下单，请尽快确认", ((PushMsgInfor) ok("ok 1", r -> req.RequestPushMsg("token-a", r))).msg_content);
	}

	@Test
	public void orderCalls() throws Exception {
		// Newest first, ten per page; minId 1001 yields an empty page, so only "ok" remains.
		assertEquals("ok 1012 1011 1010 1009 1008 1007 1006 1005 1004 1003", ids(0));
		assertEquals("ok 1002 1001", ids(1003));
		assertEquals("ok", ids(1001));
		OrderDetailInfo d = ok("ok", r -> req.RequestOrderDetail("token-a", "1010", r));
		// The third rating's fee, 8, is the tip accepted with score "3" in the payment below.
		assertEquals("TO_PAY 8", d.order_status + " " + d.ratingInfoList.get(2).rating_fee);

		ok("ok 4", r -> req.RequestCancelOrder("token-a", "1012", "NOT_WANT", r));
		assertEquals("CANCELED NOT_WANT", server.getOrderStatus("1012") + " " + server.getOrder("1012").getString("cancelType"));
		// unpadded, with a space, as OrderAffirmActivity sends it; empty means now
		ok("ok 5", r -> req.RequestAffirmOrder("token-a", "1011", "2024-7-1 9:5:0", r));
		// The server stores the padded form, so "2024-7-1 9:5:0" becomes "2024-07-01 09:05:00".
		assertEquals("WAIT_SERVICE 2024-07-01 09:05:00", server.getOrderStatus("1011") + " " + server.getOrder("1011").getString("dispatchingTime"));
		// 1012 was cancelled above; putting it back to WAIT_ACCEPT lets it be affirmed with an
		// empty time.
		server.setOrderStatus("1012", "WAIT_ACCEPT");
		ok("ok 5", r -> req.RequestAffirmOrder("token-a", "1012", "", r));
		// Only today's date is compared, because the time part is whenever the server handled the
		// request.
		assertTrue(server.getOrder("1012").getString("dispatchingTime").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

		// 100 + (tip 8 - balance 5) - discount 10
		JSONObject pay = ok("ok 999", r -> req.RequestPreparePay("token-a", "1010", "3", "8", "ALIPAY", r));
		assertTrue(pay.getJSONObject("alipay").getString("payInfo").contains("total_fee=\"93\""));
		pay = ok("ok 999", r -> req.RequestPreparePay("token-a", "1009", "3", "6", "WEIXINPAY", r));
		String prepayId = pay.getJSONObject("wxpay").getString("prepayId");
		// The prepay id issued for 1009 must then resolve back to that order.
		assertEquals(server.getLastPrepayId(), prepayId);
		assertEquals("1009", ok("ok", r -> req.RequestWXprepayIdToorderId("token-a", prepayId, r)));
		// tip 3 is covered by the balance: 100 - 10
		assertEquals("90", ((InsteadPayInfor) ok("ok 33", r -> req.RequestWXInsteadPay("token-a", "1010", "1", "3", r))).order_instead_pay_totalMoney);
	}

	@Test
	public void refusedCallsFailOnce() throws Exception {
		String wrong = "000000"; // no code was sent
		refuse("err 2", r -> req.RequestLogin("13800000002", wrong, r));
		refuse("err 2", r -> req.RequestRelatedPhone("13800000002", wrong, "wx-open-new", "", "", "", "", r));
		refuse("err 2", r -> req.RequestWXLogin("wxcode-unknown", r));
		refuse("err 5", r -> req.RequestUserMessage("token-x", r));
		refuse("err 5", r -> req.RequestOrderDetail("token-a", "2001", r)); // another user's order
		refuse("err 4", r -> req.RequestCancelOrder("token-a", "1001", "", r)); // PAY_SUCCESS
		refuse("err 5", r -> req.RequestAffirmOrder("token-a", "1008", "", r)); // WAIT_SERVICE
		refuse("err 5", r -> req.RequestPreparePay("token-a", "1012", "1", "3", "ALIPAY", r)); // not TO_PAY
		refuse("err 5", r -> req.RequestPreparePay("token-a", "1010", "1", "8", "ALIPAY", r)); // tip not the score's
		refuse("err 5", r -> req.RequestWXprepayIdToorderId("token-a", "wx-unknown", r));
		// With a wrong sign even the valid token-a is refused with err 3.
		Userhelper.setUserSign("sign-x");
		refuse("err 3", r -> req.RequestOrderList("token-a", 0, "10", r));
		Userhelper.setUserSign("sign-a");
		// an HTTP error with a JSON body (404 of the file store) goes down loopj's failure chain
		System.setProperty("ixvario.server", server.baseUrl() + "file/");
		refuse("err 3", r -> req.RequestOrderList("token-a", 0, "10", r));
		// Points requests back at the server root for anything sent later.
		System.setProperty("ixvario.server", server.baseUrl());

		// After every refused request has answered, the main looper is idled ten times, 30 ms
		// apart, so a second callback would be recorded before the count check.
		TestBackend.waitFor(() -> sent.stream().allMatch(r -> !r.calls.isEmpty()));
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		for (Rec r : sent) {
			// Exactly one callback, starting with the expected code and a space.
			assertTrue(r.expect + " " + r.calls, r.calls.size() == 1 && r.calls.get(0).startsWith(r.expect + " "));
		}
		// The refused cancel and affirm left both orders in their earlier states.
		assertEquals("PAY_SUCCESS WAIT_SERVICE", server.getOrderStatus("1001") + " " + server.getOrderStatus("1008"));
	}
}
