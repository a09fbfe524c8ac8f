/*
 * Builds a list of OrderListInfo from the "orderList" array of a successful response and passes it
 * to the registered RequestHandler. A null payload from the base class's GetObjectFromJSON, and
 * either failure callback, report error code 3 instead.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.info.OrderListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderListResponseHandler extends BaseJsonResponseHandler {

		public OrderListResponseHandler() {

		}

		public OrderListResponseHandler(String encoding) {
			super(encoding);
		}

		public OrderListResponseHandler(RequestHandler callbackobject) {
			super(callbackobject);

		}

		@Override
		public void onSuccess(JSONObject response) {
			 JSONObject jsonobj = super.GetObjectFromJSON(response);
			JSONArray jsonarr;
			ArrayList<Object> orderlist = null;
			if (jsonobj != null) {
				// When "orderList" is absent, getJSONArray throws before orderlist is created, so
				// the callback then receives null rather than an empty list.
				try {
					jsonarr = jsonobj.getJSONArray("orderList");
					orderlist = new ArrayList<Object>();
					if (jsonarr != null) {
						// A non-object entry makes getJSONObject throw partway through the loop.
						// For example, with three entries and a bad third, the two already parsed
						// are still delivered.
						for (int i = 0; i < jsonarr.length(); i++) {
							OrderListInfo ord = new OrderListInfo();
							ord.TranslateMaptoObject(jsonarr.getJSONObject(i));
							orderlist.add(ord);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (pcallbackobject != null)
					pcallbackobject.requestsuccess(orderlist);
			} else if (pcallbackobject != null)
				pcallbackobject.requesterror(3, "订单列表获取失败！");
		}

		@Override
		public void onFailure(int statusCode, Throwable e,
				JSONObject errorResponse) {
			super.onFailure(statusCode, e, errorResponse);
			if (pcallbackobject != null)
				pcallbackobject.requesterror(3, "订单列表获取失败！");
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			if (pcallbackobject != null)
				pcallbackobject.requesterror(3, "订单列表获取失败！");
		}
	}
