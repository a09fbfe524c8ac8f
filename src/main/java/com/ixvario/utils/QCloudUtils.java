package com.ixvario.utils;

import android.content.Context;

import com.tencent.upload.UploadManager;

/**
 * Holds the cloud upload manager used for the head image.
 */
public class QCloudUtils {
	public static String APPID = "YOUR_QCLOUD_APP_ID";

	private static QCloudUtils instance;

	private UploadManager uploadManager;

	private QCloudUtils() {
	}

	public static synchronized QCloudUtils getInstance() {
		if (instance == null) {
			instance = new QCloudUtils();
		}
		return instance;
	}

	/**
	 * userToken and userSign are not used: the upload goes to the app's own server (see the
	 * UploadManager stand-in), which needs no cloud signature.
	 */
	public void init(Context context, String appId, String userToken, String userSign) {
		uploadManager = new UploadManager(context.getApplicationContext(), appId, null);
	}

	public UploadManager getUploadManager() {
		return uploadManager;
	}
}
