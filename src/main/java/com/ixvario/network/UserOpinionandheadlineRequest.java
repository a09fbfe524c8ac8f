/*
 * Builds form parameters for each account, order, payment, feedback and community request the app
 * makes, and hands them to RequestClient with a matching response handler. Every public Request
 * method follows one pattern. It returns false at once if no callback is given; otherwise it fills
 * a RequestParams, signs it with SignParamsUtil where needed, dispatches it and returns true. The
 * boolean only says whether the request was dispatched; the server's answer reaches the caller's
 * RequestHandler through the handler object. Most calls go through RequestClient.post with a
 * path-prefix field plus an endpoint name, while the route and customer-service checks pass a full
 * URL to RequestClient.getNotify.
 */
package com.ixvario.network;

import com.ixvario.commonuse.RequestClient;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.utils.SignParamsUtil;
import com.loopj.android.http.RequestParams;

/**
 * Keeps no per-request state: the prefix and URL fields are never reassigned in this class, so one
 * instance can issue any number of requests.
 */
public class UserOpinionandheadlineRequest {
	/**
	 * Path prefixes passed to RequestClient.post as its first argument; each ends in a slash and
	 * is paired with an endpoint name such as "code" or "list".
	 */
	private String				user = "user/";
	private String				order = "order/";
	private String				publicUrl = "public/";
	private String				littleFee = "littleFee/";
	private String				system = "system/";
	private String				community = "community/";
	/**
	 * Full URLs fixed when the instance is created: a URLCHOOSE of 0 selects the test host and any
	 * other value the production host, so changing URLCHOOSE later does not affect an instance
	 * that already exists.
	 */
	private String				route = Userhelper.URLCHOOSE==0?"https://test.app.example/message/route":"https://app.example/message/route";// 订单推页路由
	private String				checkCustomerStatus = Userhelper.URLCHOOSE==0?"https://test.app.example/message/checkCustomerStatus":"https://app.example/message/checkCustomerStatus";// 检查客服是否在线
	
	/**
	 * Exposes the user prefix, the only prefix readable from outside the class.
	 */
	public String getUser() {
		return user;
	}

	/**
	 * 
	 * <b>函数说明：</b>此函数主要执行获取验证码功能
	 */
	public boolean RequestGetCode(String userphone,RequestHandler callbackobject)
	{
		// A null callback is rejected before any parameters are built, so nothing is sent; every
		// Request method in this class starts with the same guard.
		if(callbackobject==null)
			return false;
		
		RequestParams requestparams = new RequestParams();
		requestparams.put("phone", userphone);
    	// The phone number is posted unsigned to user/code, and ResponseGetCodeHandler reports the
    	// result to the callback.
    	RequestClient.post(user, "code", requestparams,new ResponseGetCodeHandler(callbackobject));
		return true;
	}
	
	/**
	 * 
	 * <b>函数说明：</b>此函数主要执行登录功能
	 */
	public boolean RequestLogin(String userphone, String code, RequestHandler callbackobject)
	{
		if(callbackobject==null)
			return false;
		
		RequestParams requestparams = new RequestParams();
		requestparams.put("phone", userphone);
		requestparams.put("identifyingCode", code);
    	// Phone login and WeChat login both use ResponseLoginHandler, so callers get the same kind
    	// of result from either path.
    	RequestClient.post(user, "login", requestparams,new ResponseLoginHandler(callbackobject));
		return true;
	}
	
	/**
	 * 
	 * <b>函数说明：</b>此函数主要执行微信登录功能
	 */
	public boolean RequestWXLogin(String code, RequestHandler callbackobject)
	{
		if(callbackobject==null)
			return false;
		
		RequestParams requestparams = new RequestParams();
		requestparams.put("code", code);
		// WeChat login, phone binding and route lookup each send a fixed version of "2".
		requestparams.put("version", "2");
    	RequestClient.post(user, "weixinLogin", requestparams,new ResponseLoginHandler(callbackobject));
		return true;
	}
	
	/**
	 * 
	 * <b>函数说明：</b>此函数主要执行关联手机号绑定功能
	 */
	public boolean RequestRelatedPhone(String userphone, String code,String wxOpenID,String name,String image,String sex,String wxUnionID, RequestHandler callbackobject)
	{
		if(callbackobject==null)
		{
			return false;
		}
		// Every value is sent exactly as given, and none is checked for null or empty here.
		RequestParams requestparams = new RequestParams();
		requestparams.put("phone", userphone);
		requestparams.put("identifyingCode", code);
		requestparams.put("wxOpenID", wxOpenID);
		requestparams.put("name", name);
		requestparams.put("version", "2");
		requestparams.put("image", image);
		requestparams.put("wxUnionID", wxUnionID);
		requestparams.put("sex", sex);
    	RequestClient.post(user, "relatedPhone", requestparams,new ResponseRelatedPhoneHandler(callbackobject));
		return true;
	}
	
	/**
	 * 
	 * <b>函数说明：</b>此函数主要执行未登录下的登录功能
	 */	
	public boolean RequestNotLogin(String anonymousId,RequestHandler callbackobject)
	{
		if(callbackobject==null)
			return false;
		
		RequestParams requestparams = new RequestParams();
		// Only the anonymous id is sent; unlike the order calls, this request carries no token or
		// signature.
		requestparams.put("anonymousId", anonymousId);
    	RequestClient.post(user, "anonymousLogin", requestparams,new ResponseNotLoginHandler(callbackobject));
		return true;
	}
	
	/**
	 * <b>函数说明：</b>此函数用于请求路由
	 */		
	public boolean RequestRoute(String token,RequestHandler callbackobject)
	{
		if(callbackobject==null)
			return false;
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		requestparams.put("version", "2");
		// getNotify takes the full route URL instead of a prefix, so the host depends on URLCHOOSE
		// as it stood when this instance was built.
		RequestClient.getNotify(route, requestparams,new PublicRouteResponseHandler(callbackobject));
		return true;
	}
	
	/**
	 * <b>函数说明：</b>此函数用于请求订单列表
	 */	
	public boolean RequestOrderList(String token,int maxId,String pageSize, RequestHandler callbackobject)
	{
		if(callbackobject==null)
		{
			return false;
		}
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		// The caller's maxId is sent under the key minId, turned into text by concatenation; for
		// example 20 becomes "20".
		requestparams.put("minId", maxId+"");
		requestparams.put("pageSize", pageSize);
		// The signed object returned here replaces the local one and is what gets posted, so any
		// parameter meant to be in the signed set must be put before this call. The same order
		// holds in every signed method below.
		requestparams = SignParamsUtil.signRequestParams(requestparams);
		
    	RequestClient.post(order, "list", requestparams,new OrderListResponseHandler(callbackobject));
		
		return true;
	}
	
	/**
	 * <b>函数说明：</b>此函数用于取消订单
	 */	
	public boolean RequestCancelOrder(String token,String orderid,String cancelType, RequestHandler callbackobject)
	{
		if(callbackobject==null)
			return false;
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		requestparams.put("orderID", orderid);

		// cancelType is optional: null or "" leaves the key out entirely, so the server sees no
		// cancelType rather than an empty one, while any other value, even a single space, is
		// sent.
		if(cancelType!=null&&!cancelType.equals(""))
			requestparams.put("cancelType", cancelType);
		
		requestparams = SignParamsUtil.signRequestParams(requestparams);
		
    	RequestClient.post(order, "cancel", requestparams,new CancelOrderResponseHandler(callbackobject));
		return true;
	}
	
	/**
	 * <b>函数说明：</b>此函数用于确认订单
	 */	
	public boolean RequestAffirmOrder(String token,String orderid,String dispatchingTime, RequestHandler callbackobject)
	{
		if(callbackobject==null)
			return false;
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		requestparams.put("orderID", orderid);
		// dispatchingTime is passed through as a string, with no parsing or format check.
		requestparams.put("dispatchingTime", dispatchingTime);
		
		requestparams = SignParamsUtil.signRequestParams(requestparams);
		
    	RequestClient.post(order, "accept", requestparams,new AffirmOrderResponseHandler(callbackobject));
		return true;
	}
	
	/**
	 * <b>函数说明：</b>此函数用于订单准备支付
	 */		
	public boolean RequestPreparePay(String token,String orderid,String score,String littleFee,String payType, RequestHandler callbackobject)
	{
		if(callbackobject==null)
			return false;
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		requestparams.put("orderID", orderid);
		requestparams.put("score", score);
		// This is the littleFee parameter, which shadows the field of the same name, so the
		// caller's amount is sent rather than the "littleFee/" prefix.
		requestparams.put("littleFee", littleFee);
		requestparams.put("payType", payType);

		
		requestparams = SignParamsUtil.signRequestParams(requestparams);
		
    	// order/preparePay is also the endpoint for the two pay-for-another methods below; only
    	// this method lets the caller choose payType.
    	RequestClient.post(order, "preparePay", requestparams,new PreparePayResponseHandler(callbackobject));
		return true;
	}
	
	/**
	 * <b>函数说明：</b>此函数用于订单详情
	 */	
	public boolean RequestOrderDetail(String token,String orderid, RequestHandler callbackobject)
	{
		if(callbackobject==null)
			return false;
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		requestparams.put("orderID", orderid);
		
		requestparams = SignParamsUtil.signRequestParams(requestparams);
		
    	RequestClient.post(order, "detail", requestparams,new OrderDetailResponseHandler(callbackobject));
		return true;
	}
	
	/**
	 * <b>函数说明：</b>个人信息获取
	 */		
	public boolean RequestUserMessage(String token, RequestHandler callbackobject)
	{
		if(callbackobject==null)
		{
			return false;
		}
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		// userId is fixed at "0" and is always sent alongside the token.
		requestparams.put("userId", "0");
    	RequestClient.post(user, "info", requestparams,new UserMessageResponseHandler(callbackobject));
		
		return true;
	}
	
	/**
	 * <b>函数说明：</b>个人信息更新
	 */		
	public boolean RequestUpdateUserMessage(String token,String headImage,String headData,String nibName,String sex, RequestHandler callbackobject)
	{
		if(callbackobject==null)
		{
			return false;
		}
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		requestparams.put("headImage", headImage);
		// headData is sent under the key remark, so the server receives it as that field.
		requestparams.put("remark", headData);
		requestparams.put("nibName", nibName);
		requestparams.put("sex", sex);
		
    	RequestClient.post(user, "update", requestparams,new UserMessageUpdateResponseHandler(callbackobject));
		
		return true;
	}
	
	/**
	 * <b>函数说明：</b>APP版本更新
	 */			
	public boolean RequestCheckAppUpate(String currentVersion,RequestHandler callbackobject)
	{
		if(callbackobject==null)
		{
			return false;
		}
		RequestParams requestparams = new RequestParams();
		requestparams.put("currentVersion", currentVersion);
		
    	// The version check posts only currentVersion to public/version and sends no token.
    	RequestClient.post(publicUrl, "version", requestparams,new CheckAppUpateResponseHandler(callbackobject));
		
		return true;
	}
	
	/**
	 * <b>函数说明：</b> 反馈(追加意见)
	 */			
	public boolean RequestFeedback(String token,String content, String email, RequestHandler callbackobject)
	{
		if(callbackobject==null)
		{
			return false;
		}
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		requestparams.put("content", content);
		requestparams.put("email", email);
		
    	// General feedback goes to system/feedback and order feedback to order/feedback, but both
    	// report through FeedbackResponseHandler.
    	RequestClient.post(system, "feedback", requestparams,new FeedbackResponseHandler(callbackobject));
		
		return true;
	}
	
	/**
	 * <b>函数说明：</b> 订单反馈
	 */			
	public boolean RequestOrderFeedback(String token,String content, String email, String orderId,RequestHandler callbackobject)
	{
		if(callbackobject==null)
		{
			return false;
		}
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		requestparams.put("content", content);
		// The key here is orderId, with a lowercase d, unlike the orderID key used by the signed
		// order calls; this request is also posted without a signature.
		requestparams.put("orderId", orderId);
		requestparams.put("email", email);
		
    	RequestClient.post(order, "feedback", requestparams,new FeedbackResponseHandler(callbackobject));
		
		return true;
	}
	
	/**
	 * <b>函数说明：</b> 小费列表
	 */		
	public boolean RequestLittleFeeList(String token,RequestHandler callbackobject)
	{
		if(callbackobject==null)
		{
			return false;
		}
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		
    	// The tip list needs only the token and is read from littleFee/listFee.
    	RequestClient.post(littleFee, "listFee", requestparams,new ListLittleFeeResponseHandler(callbackobject));
		
		return true;
	}
	
	/**
	 * <b>函数说明：</b> 请求最近的小区信息
	 */	
	public boolean RequestNearestCommunity(String token,String longitude,String latitude,RequestHandler callbackobject)
	{
		if(callbackobject==null)
			return false;
		
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		// Longitude and latitude are sent as strings exactly as the caller formats them; no
		// parsing or range check is done here.
		requestparams.put("longitude", longitude);
		requestparams.put("latitude", latitude);
		
    	RequestClient.post(community, "nearest", requestparams,new GetNearestCommunityResponseHandler(callbackobject));
		
		return true;
	}

	/**
	 * <b>函数说明：</b> 分享图片
	 */	
	public boolean RequestSharePic(String token, String headImg, String nick, String serviceType, RequestHandler callbackobject)
	{
		if(callbackobject==null)
		{
			return false;
		}
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		requestparams.put("headImg", headImg);
		requestparams.put("nick", nick);
		requestparams.put("serviceType", serviceType);
		
    	// The nickname, head image and serviceType are forwarded unchanged, and the result comes
    	// back through GetSharePicResponseHandler.
    	RequestClient.post(user, "getSharePic", requestparams,new GetSharePicResponseHandler(callbackobject));
    	
		return true;
	}
	
	/**
	 * <b>函数说明：</b> 微信支付成功，通过转化prepayId获取orderId
	 */	
	public boolean RequestWXprepayIdToorderId(String token,String prepayId,RequestHandler callbackobject)
	{
		if(callbackobject==null)
			return false;
		
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		requestparams.put("prepayId", prepayId);
		
    	// The prepayId is sent to user/findOrderIdByPrepayId, and the handler returns the matching
    	// order id as the single element of a list.
    	RequestClient.post(user, "findOrderIdByPrepayId", requestparams,new WXprepayIdToorderIdResponseHandler(callbackobject));
		
		return true;
		
	}
	
	/**
	 * <b>函数说明：</b> 检测客服是否在线
	 */
    public boolean RequestCheckedCustomerService(String token, String customerToken,RequestHandler callbackobject)
    {
    	if (callbackobject == null)
    	{
    		return false;
    	}
    	
       RequestParams requestparams = new RequestParams();
        requestparams.put("token", token);
        requestparams.put("customerToken", customerToken);

        // Like the route call, this uses getNotify with a full URL and carries both the user's
        // token and the customerToken to check.
        RequestClient.getNotify(checkCustomerStatus, requestparams, new CheckedCustomerServiceResponseHandler(callbackobject));
        return true;
    }
    
    /**
	 * <b>函数说明：</b> 微信代支付
	 */	
	public boolean RequestWXInsteadPay(String token, String orderID, String score, String littleFee, RequestHandler callbackobject)
	{
		if(callbackobject==null)
		{
			return false;
		}
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		requestparams.put("orderID", orderID);
		requestparams.put("score", score);
		requestparams.put("littleFee", littleFee);
		// payType and platForm are fixed here, so the caller chooses only the order and the
		// amounts. The request is signed like RequestPreparePay but answered by
		// WXInsteadPayResponseHandler.
		requestparams.put("payType", "WEIXINPAY_OTHER");
		requestparams.put("platForm", "ANDROID");
		
		requestparams = SignParamsUtil.signRequestParams(requestparams);
		
    	RequestClient.post(order, "preparePay", requestparams,new WXInsteadPayResponseHandler(callbackobject));
    	
		return true;
	}
	
	/**
	 * <b>函数说明：</b> 支付宝代支付
	 */	
	public boolean RequestAliInsteadPay(String token, String orderID, String score, String littleFee, RequestHandler callbackobject)
	{
		if(callbackobject==null)
		{
			return false;
		}
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		requestparams.put("orderID", orderID);
		requestparams.put("score", score);
		requestparams.put("littleFee", littleFee);
		// This is the same request as the WeChat variant, except that payType is ALIPAY_OTHER and
		// AliInsteadPayResponseHandler handles the answer.
		requestparams.put("payType", "ALIPAY_OTHER");
		requestparams.put("platForm", "ANDROID");
		
		requestparams = SignParamsUtil.signRequestParams(requestparams);
		
    	RequestClient.post(order, "preparePay", requestparams,new AliInsteadPayResponseHandler(callbackobject));
    	
		return true;
	}
	
	/**
	 * <b>函数说明：</b> 推送消息
	 */
	public boolean RequestPushMsg(String token, RequestHandler callbackobject)
	{
		if (callbackobject == null)
			return false;
		
		RequestParams requestparams = new RequestParams();
		requestparams.put("token", token);
		
		// The prefix is written inline as "constant/" rather than held in a field like the others.
		RequestClient.post("constant/", "getPushMsg", requestparams, new GetPushMsgResponseHandler(callbackobject));
		
		return true;
	}
    
}
