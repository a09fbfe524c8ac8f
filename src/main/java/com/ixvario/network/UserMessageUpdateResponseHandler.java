/*
 * Reports whether a user-information update succeeded without returning any data. A non-null
 * payload from the base class's GetObjectFromJSON yields requestsuccess with code 4, and a null
 * payload yields requesterror with code 4. Both failure callbacks run the base handling and then
 * report error code 5.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;

import org.json.JSONObject;

class UserMessageUpdateResponseHandler extends BaseJsonResponseHandler {

		public UserMessageUpdateResponseHandler() {

		}

		public UserMessageUpdateResponseHandler(String encoding) {
			super(encoding);
		}

		public UserMessageUpdateResponseHandler(RequestHandler callbackobject) {
			super(callbackobject);

		}

		@Override
		public void onSuccess(JSONObject response) {
			 JSONObject jsonobj = super.GetObjectFromJSON(response);
			// Only the payload's presence is checked; its fields are not read.
			if (jsonobj != null) {
				
				if (pcallbackobject != null)
					pcallbackobject.requestsuccess(4);
			} else if (pcallbackobject != null)
				pcallbackobject.requesterror(4, "用户信息修改失败！");
		}

		@Override
		public void onFailure(int statusCode, Throwable e,
				JSONObject errorResponse) {
			super.onFailure(statusCode, e, errorResponse);
			if (pcallbackobject != null)
				pcallbackobject.requesterror(5, "用户信息修改失败！");
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			if (pcallbackobject != null)
				pcallbackobject.requesterror(5, "用户信息修改失败！！");
		}

	}
