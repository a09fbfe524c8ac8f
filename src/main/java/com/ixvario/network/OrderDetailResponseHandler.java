/*
 * Turns a successful order-detail response into one OrderDetailInfo with its ratings attached, and
 * hands it to the registered RequestHandler as a one-element list. onSuccess first unwraps the
 * payload with the base class's GetObjectFromJSON, and a null result there is treated like a
 * failed request. That case and both onFailure overloads report error code 5 with a fixed message,
 * and the overloads run the base handling first. Nothing is sent while pcallbackobject is null.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.info.OrderDetailInfo;
import com.ixvario.info.RatingInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailResponseHandler extends BaseJsonResponseHandler {
		public OrderDetailResponseHandler() {

		}

		public OrderDetailResponseHandler(String encoding) {
			super(encoding);
		}

		public OrderDetailResponseHandler(RequestHandler callbackobject) {
			super(callbackobject);

		}

		@Override
		public void onSuccess(JSONObject response) {
			 JSONObject jsonobj = super.GetObjectFromJSON(response);
			if (jsonobj != null) {
				ArrayList<Object> orderdetail = new ArrayList<Object>();
				OrderDetailInfo orderdetailinfo = new OrderDetailInfo();
				orderdetailinfo.TranslateMaptoObject(jsonobj);
				
				// A missing or non-array "ratingList" makes getJSONArray throw. The exception is
				// only printed, so the order is still delivered with the ratings field left as
				// OrderDetailInfo sets it.
				try {
					JSONArray ratingArr = jsonobj.getJSONArray("ratingList");
					// An empty array also leaves that field untouched, as a missing one does.
					if (ratingArr != null && ratingArr.length() > 0) {
						List<RatingInfo> ratingInfoList = new ArrayList<RatingInfo>();
						RatingInfo ratingInfo = null;
						for (int i = 0; i < ratingArr.length(); i++) {
							ratingInfo = new RatingInfo();
							JSONObject ratingJson = (JSONObject) ratingArr.get(i);
							ratingInfo.TranslateMaptoObject(ratingJson);
							ratingInfoList.add(ratingInfo);
						}
						orderdetailinfo.ratingInfoList = ratingInfoList;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				orderdetail.add(orderdetailinfo);
				if (pcallbackobject != null)
					pcallbackobject.requestsuccess(orderdetail);
			} else if (pcallbackobject != null)
				pcallbackobject.requesterror(5, "订单详情失败！");
		}

		@Override
		public void onFailure(int statusCode, Throwable e,
				JSONObject errorResponse) {
			super.onFailure(statusCode, e, errorResponse);
			if (pcallbackobject != null)
				pcallbackobject.requesterror(5, "订单详情失败！");
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			if (pcallbackobject != null)
				pcallbackobject.requesterror(5, "订单详情失败！！");
		}

	}
