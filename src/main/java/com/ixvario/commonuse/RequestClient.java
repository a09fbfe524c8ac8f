package com.ixvario.commonuse;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Sends the app's requests through one shared AsyncHttpClient.
 */
public class RequestClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	// POST (form) to the server base + path + action, e.g. base + "user/" + "login"
	public static void post(String path, String action, RequestParams params, BaseJsonResponseHandler handler) {
		client.post(Userhelper.getUser_url_path() + path + action, params, handler);
	}

	// GET to a full URL
	public static void getNotify(String url, RequestParams params, BaseJsonResponseHandler handler) {
		client.get(url, params, handler);
	}
}
