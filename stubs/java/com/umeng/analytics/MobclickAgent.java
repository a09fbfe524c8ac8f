// Stand-in for the Umeng analytics SDK's MobclickAgent: analytics is not rebuilt, events are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	/**
	 * Only logs here, whereas Umeng's call switches its crash reporting on or off.
	 */
	public static void setCatchUncaughtExceptions(boolean enable) {
		Log.i(TAG, "setCatchUncaughtExceptions " + enable);
	}

	public static void setEnableEventBuffer(boolean enable) {
		Log.i(TAG, "setEnableEventBuffer " + enable);
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i(TAG, "onEvent " + eventId + " " + map);
	}
}
