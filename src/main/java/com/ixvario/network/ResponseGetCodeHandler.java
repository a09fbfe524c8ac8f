/*
 * Handles a verification-code response by storing the payload's JSON text in the static
 * PhoneLoginActivty.StrCode and then signalling success with code 1. A null payload or either
 * failure callback reports error code 1. The stored string is the whole object serialized by
 * toString, not a single field.
 */
package com.ixvario.network;

import com.ixvario.activity.PhoneLoginActivty;
import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;

import org.json.JSONObject;

class ResponseGetCodeHandler extends BaseJsonResponseHandler {

		public ResponseGetCodeHandler() {

		}

		public ResponseGetCodeHandler(String encoding) {
			super(encoding);
		}

		public ResponseGetCodeHandler(RequestHandler callbackobject) {
			super(callbackobject);
		}

		@Override
		public void onSuccess(JSONObject response) {
			 JSONObject jsonobj = super.GetObjectFromJSON(response);
			if (jsonobj != null) {
				// This is set before the callback so a listener reacting to success already finds
				// the new value. It is written even when no callback is registered.
				PhoneLoginActivty.StrCode = jsonobj.toString();
				if (pcallbackobject != null)
					pcallbackobject.requestsuccess(1);
			} else if (pcallbackobject != null)
				pcallbackobject.requesterror(1,
						"请求验证码失败！");
		}

		@Override
		public void onFailure(int statusCode, Throwable e,
				JSONObject errorResponse) {
			super.onFailure(statusCode, e, errorResponse);
			if (pcallbackobject != null)
				pcallbackobject.requesterror(1,
						"请求验证码失败！");
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			if (pcallbackobject != null)
				pcallbackobject.requesterror(1,
						"求验证码失败！");

		}

	}
