// Stand-in for the Weibo share SDK's WeiboShareSDK: share is not rebuilt; registerApp answers true,
// sendRequest false (the Weibo app is not installed).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request) {
				Log.i("WeiboShareSDK", "sendRequest " + request.transaction + " appKey=" + appKey + ": Weibo is not installed");
				return false;
			}
		};
	}
}
