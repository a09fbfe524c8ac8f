package com.ixvario.utils;

import android.util.Log;

import com.ixvario.commonuse.Userhelper;
import com.loopj.android.http.RequestParams;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request: md5 over its parameters sorted by key ("k1=v1&k2=v2...") followed by the
 * user's sign, sent as the parameter "sign".
 */
public class SignParamsUtil {
	private static final String TAG = "SignParamsUtil";

	public static RequestParams signRequestParams(RequestParams params) {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		try {
			// RequestParams only shows its entries through the form body it sends, so read them back
			// from there (decoded, so values may hold & or =)
			for (NameValuePair pair : URLEncodedUtils.parse(params.getEntity(null))) {
				if (!pair.getName().equals("sign")) {
					// httpclient 4.0 reads "key=" back as a null value; the server signs it as empty
					sorted.put(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "读取请求参数失败", e);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		sb.append(Userhelper.getUserSign());
		params.put("sign", Md5Utils.md5(sb.toString()));
		return params;
	}
}
