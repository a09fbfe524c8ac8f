package com.ixvario.commonuse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.ixvario.pay.wxpay.Constants;

/**
 * The logged-in user's session and the app's shared settings.
 */
public class Userhelper {
	/**
	 * 0: test hosts (the screens also show test-only hints), anything else: live hosts.
	 */
	public static int URLCHOOSE = 0;

	public static String APP_WEIBO_ID = "YOUR_WEIBO_APP_KEY";

	// 用户头像
	public static Bitmap userImage;

	private static String userToken;
	private static String userPass;
	private static String userSign;

	public static String getUserToken() {
		return userToken;
	}

	public static void setUserToken(String token) {
		userToken = token;
	}

	public static String getUserPass() {
		return userPass;
	}

	public static void SetUserPass(String pass) {
		userPass = pass;
	}

	public static String getUserSign() {
		return userSign;
	}

	public static void setUserSign(String sign) {
		userSign = sign;
	}

	public static String getWeixinId() {
		return Constants.APP_ID;
	}

	/**
	 * Base URL of the server: the system property "ixvario.server" when it is set (e.g.
	 * "http://127.0.0.1:8080/"), else the host URLCHOOSE picks.
	 */
	public static String getUser_url_path() {
		String server = System.getProperty("ixvario.server");
		if (server != null && !server.equals("")) {
			return server;
		}
		return URLCHOOSE == 0 ? "https://test.app.example/" : "https://app.example/";
	}

	// 返回按钮：点击关闭当前界面
	public static void Activityback(final Activity activity, View back) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
