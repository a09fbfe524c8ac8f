/*
 * Reports only whether a request succeeded and carries no data. A non-null payload from the base
 * class's GetObjectFromJSON yields requestsuccess with code 10, while a null payload or either
 * failure callback yields requesterror with code 10. The success path and the failure overloads
 * send different fixed messages.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;

import org.json.JSONObject;

class PublicRouteResponseHandler extends BaseJsonResponseHandler {

			public PublicRouteResponseHandler() {
	
			}
	
			public PublicRouteResponseHandler(String encoding) {
				super(encoding);
			}
	
			public PublicRouteResponseHandler(RequestHandler callbackobject) {
				super(callbackobject);

			}
	
			@Override
			public void onSuccess(JSONObject response) {
				 JSONObject jsonobj = super.GetObjectFromJSON(response);
				// The payload's contents are never read; its presence alone decides success.
				if (jsonobj != null) {

					if (pcallbackobject != null)
						pcallbackobject.requestsuccess(10);
				} else if (pcallbackobject != null)
					pcallbackobject.requesterror(10, "请求失败");
			}
	
			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (pcallbackobject != null)
					pcallbackobject.requesterror(10, "接口错误");
			}
	
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				if (pcallbackobject != null)
					pcallbackobject.requesterror(10, "接口错误");
			}
	
		}
