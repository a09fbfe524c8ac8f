/*
 * Shows the Alipay variant of a pay-on-behalf share page in a web view inside an already-inflated
 * layout. The constructor stores the order details and immediately runs InitView. InitView looks
 * up the widgets and builds the page address from InsteadPayWXFragment's static totalmoney and
 * alicodeurl. Those fields are filled only by that class's status-33 response, so this object must
 * be built after that response arrives; otherwise nothing is loaded.
 */
package com.ixvario.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixvario.commonuse.Userhelper;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.user.R;

public class InsteadPayAliFragment {
	
	private View OrderAlipayView;
	private Intent uIntent;
	private Context uContext;
	private WebView instead_pay_webview;
	private String url="";
	 private ProgressBar order_ipayProgressBar;
	 private String pay_orderID;
	 private String pay_score;
	 private String pay_littleFee;
	 private UserOpinionandheadlineRequest userRequest;
	 private Button order_ali_pay_share;
	/**
	 * The view must already contain the web view, progress bar and share button ids, because
	 * InitView runs before the constructor returns.
	 */
	public InsteadPayAliFragment(Activity mcontext,Intent mintent,View view,String payorderid,String payscore,String payLittlefee){
		uContext=mcontext;
		uIntent= mintent;
		OrderAlipayView=view;
		pay_orderID=payorderid;
		pay_score=payscore;
		pay_littleFee=payLittlefee;
		InitView();
	}
	public View getLayout(){
	return OrderAlipayView;
	}
	
	protected void InitView(){
		instead_pay_webview= (WebView) OrderAlipayView.findViewById(R.id.instead_pay_webview);
		order_ipayProgressBar=(ProgressBar)OrderAlipayView.findViewById(R.id.order_ipayProgressBar);
		order_ali_pay_share=(Button) OrderAlipayView.findViewById(R.id.order_ali_pay_share);
		// If either value is still the initial empty string, no response has been stored yet and
		// the web view stays blank.
		if(!InsteadPayWXFragment.totalmoney.equals("")&&!InsteadPayWXFragment.alicodeurl.equals("")){
			// URLCHOOSE 0 picks one server path and any other value picks the other; only the path
			// segment differs between the two addresses.
			if(Userhelper.URLCHOOSE==0){
				url="https://www.service.example/whatapp104/pay_share.html?"+"totalMoney="+InsteadPayWXFragment.totalmoney+"&"+"codeUrl="+InsteadPayWXFragment.alicodeurl+"&from=singlemessage&isappinstalled=0&type=ali";
			}else{
				url="https://www.service.example/whatapp/pay_share.html?"+"totalMoney="+InsteadPayWXFragment.totalmoney+"&"+"codeUrl="+InsteadPayWXFragment.alicodeurl+"&from=singlemessage&isappinstalled=0&type=ali";
			}
			Log.i("http11", url);
			instead_pay_webview.getSettings().setBlockNetworkImage(true);
			instead_pay_webview.getSettings().setJavaScriptEnabled(true);  
			instead_pay_webview.loadUrl(url);
		}
		
	}
}
