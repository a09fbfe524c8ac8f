/*
 * Converts a successful login payload into a UserInfor and delivers it in a one-element list with
 * code 2, while a null payload reports error code 2 with a fixed message. When an HTTP failure
 * carries a JSON body, that body's text becomes the error message and is logged under the tag
 * "login". Any other failure falls through to the single-argument onFailure.
 */
package com.ixvario.network;

import android.util.Log;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.info.UserInfor;

import java.util.ArrayList;

import org.json.JSONObject;

class ResponseLoginHandler extends BaseJsonResponseHandler {

		public ResponseLoginHandler() {

		}

		public ResponseLoginHandler(String encoding) {
			super(encoding);
		}

		public ResponseLoginHandler(RequestHandler callbackobject) {
			super(callbackobject);
		}

		@Override
		public void onSuccess(JSONObject response) {

			        JSONObject jsonobj = super.GetObjectFromJSON(response);
					if (jsonobj != null) {
						ArrayList<Object> userlist = new ArrayList<Object>();
						UserInfor user = new UserInfor();
						user.TranslateMaptoObject(jsonobj);
						userlist.add(user);
						if (pcallbackobject != null)
							pcallbackobject
									.requestsuccess(2,
											userlist);
					} else if (pcallbackobject != null)
						pcallbackobject.requesterror(
								2, "微信登录失败！");
			
		}

		@Override
		public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
			// The else branch below is also taken when pcallbackobject is null but a body exists.
			// There, onFailure(e) runs the base single-argument handler after this base call.
			super.onFailure(statusCode, e, errorResponse);
			// A null error body (no answer from the server) goes on as a network failure.
			if (pcallbackobject != null &&errorResponse!=null) {
				
				pcallbackobject.requesterror(
						2, errorResponse.toString());
				Log.i("login",errorResponse.toString());
			} else
				onFailure(e);
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			if (pcallbackobject != null)
				pcallbackobject.requesterror(2,
						"登录失败！");
		}
	}
