// Stand-in for the Easemob chat SDK's EMChat: set-up of the in-memory chat stand-in (see EMChatManager).
package com.easemob.chat;

import android.content.Context;
import android.util.Log;

import com.easemob.util.PathUtil;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		PathUtil.getInstance().initDirs(context);
	}

	public void setDebugMode(boolean debug) {
		Log.i("EMChat", "setDebugMode " + debug);
	}

	public void setAutoLogin(boolean autoLogin) {
		Log.i("EMChat", "setAutoLogin " + autoLogin);
	}
}
