/*
 * Handles a response received outside a logged-in state by storing the returned "token" and "pass"
 * through Userhelper, then signalling success with code 8. Failures report error code 8. When the
 * HTTP failure carries an error body, that body's text is used as the message.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
	 * 非登录状态下的接口返回
	 * 
	 */
	class ResponseNotLoginHandler extends BaseJsonResponseHandler{
		public ResponseNotLoginHandler() {

		}

		public ResponseNotLoginHandler(String encoding) {
			super(encoding);
		}

		public ResponseNotLoginHandler(RequestHandler callbackobject) {
			super(callbackobject);

		}

		@Override
		public void onSuccess(JSONObject response) {
			
			 JSONObject jsonobj = super.GetObjectFromJSON(response);
			if (jsonobj != null) {
				// The token is stored first, so a payload lacking "pass" still updates the token,
				// while one lacking "token" stores neither. The JSONException is only printed, and
				// success is reported either way.
				try {
					Userhelper.setUserToken(jsonobj.getString("token"));
					Userhelper.SetUserPass(jsonobj.getString("pass"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (pcallbackobject != null)
					pcallbackobject.requestsuccess(8);
			} else if (pcallbackobject != null)
				pcallbackobject.requesterror(8, "登录失败！");

		}

		@Override
		public void onFailure(int statusCode, Throwable e,
				JSONObject errorResponse) {
			super.onFailure(statusCode, e, errorResponse);
			if(pcallbackobject!=null){
				pcallbackobject.requesterror(8,
						errorResponse != null ? errorResponse.toString() : "登录失败！");
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			if(pcallbackobject!=null){
				pcallbackobject.requesterror(8,"登录失败！" );
			}
		}
	}
