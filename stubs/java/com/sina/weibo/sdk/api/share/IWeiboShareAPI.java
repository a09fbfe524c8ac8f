// Stand-in for the Weibo share SDK's IWeiboShareAPI: the app's handle on the Weibo app (see WeiboShareSDK).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean sendRequest(Activity activity, BaseRequest request);
}
