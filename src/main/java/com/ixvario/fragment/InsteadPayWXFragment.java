/*
 * Requests pay-on-behalf details for one order, then shows a share page in a web view and lets the
 * user forward its address through WeChat. InitView registers the WeChat API, fires the request
 * with this object as the callback handler, and hides the share button behind a progress bar. The
 * status-33 callback stores the total and the Alipay code address in static fields that
 * InsteadPayAliFragment reads. It then builds the weixin page address into url, loads it, and
 * swaps the progress bar for the button, which sends url as a webpage message.
 */
package com.ixvario.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.info.InsteadPayInfor;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.user.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class InsteadPayWXFragment implements RequestHandler{
	private View OrderWXpayView;
	private Intent uIntent;
	private Context uContext;
	private WebView instead_pay_webview;
	private String url="";
	 private ProgressBar order_ipayProgressBar;
	 private String pay_orderID;
	 private String pay_score;
	 private String pay_littleFee;
	 /**
	  * Shared with InsteadPayAliFragment and overwritten by each status-33 response; both start
	  * empty, which that class treats as no data yet.
	  */
	 public static  String totalmoney="";
	 public static  String alicodeurl="";
	 private UserOpinionandheadlineRequest userRequest;
	 private IWXAPI api;
	 private Button order_wx_pay_share;
	public InsteadPayWXFragment(Activity mcontext,Intent mintent,View view,String payorderid,String payscore,String payLittlefee){
		uContext=mcontext;
		uIntent= mintent;
		OrderWXpayView=view;
		pay_orderID=payorderid;
		pay_score=payscore;
		pay_littleFee=payLittlefee;
		InitView();
	}
	public View getLayout(){
	return OrderWXpayView;
	}
	
	protected void InitView(){
		api = WXAPIFactory.createWXAPI(uContext, Userhelper.getWeixinId());
		api.registerApp(Userhelper.getWeixinId());

		instead_pay_webview= (WebView) OrderWXpayView.findViewById(R.id.instead_pay_webview);
		order_ipayProgressBar=(ProgressBar)OrderWXpayView.findViewById(R.id.order_ipayProgressBar);
		order_wx_pay_share=(Button) OrderWXpayView.findViewById(R.id.order_wx_pay_share);
		userRequest=new UserOpinionandheadlineRequest();
		// The response comes back through the requestsuccess and requesterror overloads below.
		userRequest.RequestWXInsteadPay(Userhelper.getUserToken(), pay_orderID, pay_score, pay_littleFee, this);
		order_ipayProgressBar.setVisibility(View.VISIBLE);
		// Hidden until a response sets url, since a click before then would share the empty
		// initial address.
		order_wx_pay_share.setVisibility(View.GONE);
		order_wx_pay_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				WXWebpageObject webpage = new WXWebpageObject();
				// url is read at click time, so it holds whatever the latest response built.
				webpage.webpageUrl=url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title="您的朋友找您代付"+totalmoney+"元 ";
				msg.description="叮叮管家-邻居们都在用的超市代购";
				Bitmap thumb = BitmapFactory.decodeResource(uContext.getResources(), R.drawable.daipay);
				if (thumb != null) {
					msg.setThumbImage(thumb);
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;

				api.sendReq(req);

			}

			
		});
		
	}

	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {}

	@Override
	public void requestsuccess(int status, ArrayList<Object> objectlist) {
		// Only status 33 is handled; other statuses leave the page, progress bar and button
		// unchanged.
		if(status==33){
			// Skips all updates when the list is empty or the hosting activity is finishing, so
			// nothing is written into a screen that is going away.
			if(objectlist!=null&&objectlist.size()>0&&!((Activity)uContext).isFinishing()){
				totalmoney=((InsteadPayInfor)objectlist.get(0)).order_instead_pay_totalMoney;
				String codeurl=((InsteadPayInfor)objectlist.get(0)).order_instead_pay_codeUrl;
				alicodeurl=((InsteadPayInfor)objectlist.get(0)).order_instead_alipay_codeUrl;
				// URLCHOOSE 0 picks one server path and any other value picks the other; only the
				// path segment differs, and type=weixin marks this variant.
				if(Userhelper.URLCHOOSE==0){
					url="https://www.service.example/whatapp104/pay_share.html?totalMoney="+totalmoney+"&"+"codeUrl="+codeurl+"&from=singlemessage&isappinstalled=0&type=weixin";
				}else{
					url="https://www.service.example/whatapp/pay_share.html?totalMoney="+totalmoney+"&"+"codeUrl="+codeurl+"&from=singlemessage&isappinstalled=0&type=weixin";
				}
				Log.i("http11", url);
				instead_pay_webview.getSettings().setBlockNetworkImage(true);
				instead_pay_webview.getSettings().setJavaScriptEnabled(true);  
				instead_pay_webview.loadUrl(url);
				if(order_ipayProgressBar!=null){
					order_ipayProgressBar.setVisibility(View.GONE);
				}
				if(order_wx_pay_share!=null){
					order_wx_pay_share.setVisibility(View.VISIBLE);
				}
				
				
			}
			
		}
	}

	@Override
	public void requestsuccess(int status) {}

	@Override
	public void requesterror(int errornumber, String errordes) {
		order_ipayProgressBar.setVisibility(View.GONE);
		Toast.makeText(uContext, errordes, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void requesterror() {}
	private String buildTransaction(final String type) {
		// Builds a WeChat transaction id by appending the current milliseconds; for example, type
		// "webpage" at 1234 ms gives "webpage1234", and a null type yields just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
