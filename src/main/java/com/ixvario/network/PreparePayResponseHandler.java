/*
 * Passes the payload of a successful pay-preparation response through unparsed: the object from
 * the base class's GetObjectFromJSON is wrapped in a one-element list and reported with code 999.
 * A null payload and both failure callbacks report error code 5 instead, and nothing is sent while
 * pcallbackobject is null.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;

import java.util.ArrayList;

import org.json.JSONObject;

class PreparePayResponseHandler extends BaseJsonResponseHandler {

			public PreparePayResponseHandler() {
	
			}
	
			public PreparePayResponseHandler(String encoding) {
				super(encoding);
			}
	
			public PreparePayResponseHandler(RequestHandler callbackobject) {
				super(callbackobject);
	
			}
	
			@Override
			public void onSuccess(JSONObject response) {
				 JSONObject jsonobj = super.GetObjectFromJSON(response);
				if (jsonobj != null) {
					ArrayList<Object> result = new ArrayList<Object>();
					// No field is checked here; the listener reads what it needs from this raw
					// object.
					result.add(jsonobj);
					if (pcallbackobject != null)
						pcallbackobject.requestsuccess(999,result);
				} else if (pcallbackobject != null)
					pcallbackobject.requesterror(5, "准备付款失败！");
			}
	
			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (pcallbackobject != null)
					pcallbackobject.requesterror(5, "准备付款失败！");
			}
	
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				if (pcallbackobject != null)
					pcallbackobject.requesterror(5, "准备付款失败！！");
			}
	
		}
