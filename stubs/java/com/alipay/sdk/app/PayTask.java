// Stand-in for the Alipay SDK's PayTask: billing is not rebuilt, so every payment comes back unpaid
// (status 4000, neither 9000 paid nor 8000 pending), in the SDK's result text format.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		Log.i("PayTask", "pay " + orderInfo);
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
