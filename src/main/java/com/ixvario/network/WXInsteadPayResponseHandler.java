/*
 * Turns the server's answer to a WeChat pay-for-another request into an InsteadPayInfor and passes
 * it to the caller's RequestHandler, tagged with code 33. The base class unwraps the response and
 * onSuccess reads the pay_other object. Parse errors and both failure overloads all report a fixed
 * error message under that same code.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.info.InsteadPayInfor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class WXInsteadPayResponseHandler extends BaseJsonResponseHandler {

	public WXInsteadPayResponseHandler()
	{
		super();
	}
	
	public WXInsteadPayResponseHandler(String encoding)
	{
		super(encoding);
	}
	
	/**
	 * Stores the callback that every result path below reports to; the other constructors pass no
	 * callback to super, so each report is guarded by a null check.
	 */
	public WXInsteadPayResponseHandler(RequestHandler callbackobject)
	{
		super(callbackobject);
	}
	
	@Override
	public void onSuccess(JSONObject response)
	{
		// A null result from the base class's unwrapping goes to the else branch and is reported
		// as an error under code 33.
		JSONObject jsonobj = super.GetObjectFromJSON(response);
		ArrayList<Object> objlist = new ArrayList<Object>();
		if(jsonobj!=null){
			try {
				// A missing or malformed "pay_other" key throws and is reported as a failure.
				JSONObject jsonobjc = jsonobj.getJSONObject("pay_other");
				if(jsonobjc!=null){
					InsteadPayInfor inst = new InsteadPayInfor();
					inst.TranslateMaptoObject(jsonobjc);
					objlist.add(inst);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (pcallbackobject != null)
					pcallbackobject.requesterror(33, "微信代支付失败！");
				return;
			}
			
			// The success report carries the list holding the parsed InsteadPayInfor, under the
			// same code 33 the errors use.
			if (pcallbackobject != null)
				pcallbackobject.requestsuccess(33, objlist);
		}else{
			if (pcallbackobject != null)
				pcallbackobject.requesterror(33, "微信代支付失败！");
		}
		
	}

	
	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
		// The base handling runs first, and then the caller receives the same code 33 error as for
		// a parse failure.
		super.onFailure(statusCode, e, errorResponse);
		if (pcallbackobject != null)
			pcallbackobject.requesterror(33, "微信代支付失败！");
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if (pcallbackobject != null)
			pcallbackobject.requesterror(33, "微信代支付失败！");
	}
	
}
