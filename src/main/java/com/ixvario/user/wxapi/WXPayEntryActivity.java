/*
 * Receives the WeChat pay result and turns a successful payment into an order screen. Both
 * onCreate and onNewIntent pass their intent to handleIntent, which calls onResp. On ERR_OK the
 * prepayId and user token go to RequestWXprepayIdToorderId. That reply arrives in
 * requestsuccess(list), which opens OrderStatus4Activity. Payment failure or a request error shows
 * a toast and closes the screen.
 */
package com.ixvario.user.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;


import com.ixvario.activity.OrderStatus4Activity;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,RequestHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	private UserOpinionandheadlineRequest userRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Userhelper.getWeixinId());
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent makes getIntent return the newest intent when this activity is reused, and
		// handleIntent dispatches that reply.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i(TAG, "onReq, req type = " + req.getType());
	}

	@Override
	public void onResp(BaseResp resp) {
		
		Log.i(TAG, "onResp, resp type = " + resp.getType() + ", errCode = " + resp.errCode);
		
		// Replies of any other type are logged and otherwise ignored.
		if (resp.getType() ==  ConstantsAPI.COMMAND_PAY_BY_WX ){
			// Only ERR_OK (success) proceeds. A null or empty prepayId sends no request.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				String  PayRespId = ((PayResp)resp).prepayId;
				// Created once and reused if later replies arrive through onNewIntent.
				if (userRequest == null) {
					userRequest = new UserOpinionandheadlineRequest();
				}
				if(PayRespId !=null && !PayRespId.equals("")){
					userRequest.RequestWXprepayIdToorderId(Userhelper.getUserToken(), PayRespId, this);
				}
			 } else {
				// Any errCode other than ERR_OK, including a user cancel, shows this message and
				// closes.
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				finish();
			 }
		}
	}

	/**
	 * The first element is the order id as a String. This screen closes when one is present, or
	 * with a message when the request fails.
	 */
	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {
		if (objectlist != null && objectlist.size() >0){
			
			String orderId_str = (String) objectlist.get(0);
			Intent intent = new Intent(WXPayEntryActivity.this,OrderStatus4Activity.class);
			// The order id is passed under the extra key orderId.
			intent.putExtra("orderId", orderId_str);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	public void requestsuccess(int status, ArrayList<Object> objectlist) {
		
	}

	@Override
	public void requestsuccess(int status) {
		
	}

	@Override
	public void requesterror(int errornumber, String errordes) {
		// Any error number shows the description and closes the screen.
		Toast.makeText(this, errordes, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void requesterror() {
		
	}
}
