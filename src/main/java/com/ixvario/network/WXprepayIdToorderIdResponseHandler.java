/*
 * Reads the orderId the server returns for a WeChat prepayId and hands it to the caller's
 * RequestHandler as a one-element list. A parse error, a null unwrapped object and both failure
 * overloads each report an error message with code 5, while success is reported without a code.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class WXprepayIdToorderIdResponseHandler extends BaseJsonResponseHandler {

	public WXprepayIdToorderIdResponseHandler() {
		super();
	}

	public WXprepayIdToorderIdResponseHandler(String encoding) {
		super(encoding);
	}
	
	public WXprepayIdToorderIdResponseHandler(RequestHandler callbackobject) {
		super(callbackobject);
	}

	@Override
	public void onSuccess(JSONObject response) {
		JSONObject jsonobj = super.GetObjectFromJSON(response);
		if (jsonobj != null) {
			// The list is built only after the base class has returned an object to read from.
			ArrayList<Object> objid = new ArrayList<Object>();
			try {
				// When orderId is missing the exception is reported as a failure under code 5.
				objid.add(jsonobj.getString("orderId"));
				
			} catch (JSONException e) {
				e.printStackTrace();
				if (pcallbackobject != null)
					pcallbackobject.requesterror(5,"获取Id失败！");
				return;
			}

			// Success uses the requestsuccess overload without a code, unlike the error paths,
			// which all pass 5.
			if (pcallbackobject != null)
				pcallbackobject.requestsuccess(objid);
		} else {
			if (pcallbackobject != null)
				pcallbackobject.requesterror(5,"获取Id失败！");
		}
	}
	
	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
		// The base handling runs before the code 5 error is passed to the caller.
		super.onFailure(statusCode, e, errorResponse);
		if (pcallbackobject != null)
			pcallbackobject.requesterror(5,"获取Id失败！");
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if (pcallbackobject != null)
			pcallbackobject.requesterror(5,"获取Id失败！！");
	}

}
