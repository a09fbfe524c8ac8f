/*
 * Turns a successful user-center response into one UserMessageInfo and passes it to the registered
 * RequestHandler as a one-element list, using the requestsuccess form that takes no code. A null
 * payload from the base class's GetObjectFromJSON and both failure callbacks report error code 5
 * with a fixed message. Nothing is sent while pcallbackobject is null.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.info.UserMessageInfo;

import java.util.ArrayList;

import org.json.JSONObject;

class UserMessageResponseHandler extends BaseJsonResponseHandler {

		public UserMessageResponseHandler() {

		}

		public UserMessageResponseHandler(String encoding) {
			super(encoding);
		}

		public UserMessageResponseHandler(RequestHandler callbackobject) {
			super(callbackobject);

		}

		@Override
		public void onSuccess(JSONObject response) {
			 JSONObject jsonobj = super.GetObjectFromJSON(response);
			if (jsonobj != null) {
				ArrayList<Object> userdetail = new ArrayList<Object>();
				UserMessageInfo userinfo = new UserMessageInfo();
				// TranslateMaptoObject fills the new object from the payload before it is added,
				// so the listener receives it already populated.
				userinfo.TranslateMaptoObject(jsonobj);
				userdetail.add(userinfo);
				if (pcallbackobject != null)
					pcallbackobject.requestsuccess(userdetail);
			} else if (pcallbackobject != null)
				pcallbackobject.requesterror(5, "用户中心信息失败！");
		}

		@Override
		public void onFailure(int statusCode, Throwable e,
				JSONObject errorResponse) {
			super.onFailure(statusCode, e, errorResponse);
			if (pcallbackobject != null)
				pcallbackobject.requesterror(5, "用户中心信息失败！");
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			if (pcallbackobject != null)
				pcallbackobject.requesterror(5, "用户中心信息失败！！");
		}
	}
