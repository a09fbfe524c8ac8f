/*
 * Sets up process-wide services when the app starts, and stores chat lists, the nearest community
 * and push messages. onCreate records the singleton that getInstance returns and registers crash
 * reporting, analytics and push. It then opens four SharedPreferences files and calls onInit,
 * which starts the chat SDK only when the current process name equals the app package. The getters
 * and putters turn lists and objects to and from JSON strings held under fixed keys in those
 * files, so onCreate must have run before they are used. A chat-server connection conflict clears
 * the stored login and sends the user back to the login screen.
 */
package com.ixvario;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.easemob.EMConnectionListener;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.ixvario.activity.LoginActivty;
import com.ixvario.huanxin.HXMainActivity;
import com.ixvario.huanxin.HuanXin;
import com.ixvario.info.NearestCommunityInfo;
import com.ixvario.info.PushMessage;
import com.ixvario.utils.CrashHandler;
import com.ixvario.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LeJuApplication extends Application {
	public static final String TAG = "LeJuApplication";
	private static LeJuApplication instance;
	private SharedPreferencesUtil pushPrefs;
	private SharedPreferencesUtil communityPrefs;
	private SharedPreferencesUtil chatUserPrefs;
	private SharedPreferencesUtil chatHouseKeeperPrefs;

	/**
	 * Set only after a full SDK setup, so the setup runs at most once per process. A rejected
	 * process leaves it false, and the check runs again on each call.
	 */
	private boolean sdkInited = false;

	/**
	 * Returns true once the chat SDK is set up, now or earlier. Returns false in any process whose
	 * name is missing or differs from the package name, compared case-insensitively, such as a
	 * remote-service process.
	 */
	boolean onInit() {
		if (!sdkInited) {
			int pID = android.os.Process.myPid();
			String appName = getAppName(pID);
			String defAppName = "com.ixvario.user";
			Log.d(TAG, "process app name : " + appName);
			// 如果app启用了远程的service，此application:onCreate会被调用2次
			// 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
			// 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process
			// name就立即返回
			if (appName == null || !appName.equalsIgnoreCase(defAppName)) {
				Log.e(TAG, "enter the service process!");
				return false;
			}
			EMChat.getInstance().init(getApplicationContext());
			EMChat.getInstance().setDebugMode(false); // disable debug mode
			// With auto-login off the SDK does not reopen a session by itself, and chat history is
			// loaded 40 messages at a time.
			EMChat.getInstance().setAutoLogin(false); // set don't Auto login
			EMChatManager.getInstance().getChatOptions()
					.setNumberOfMessagesLoaded(40); // set load the number of
													// chat history message
			EMChatManager.getInstance().getChatOptions().setNotifyText(new HuanXin.MyOnMessageNotifyListener(getApplicationContext()));
			EMChatManager.getInstance().getChatOptions().setOnNotificationClickListener(new HuanXin.MyOnNotificationClickListener(getApplicationContext()));
			// add connectionListener
			MyEMConnectionListener emConnectionListener = new MyEMConnectionListener();
			EMChatManager.getInstance().addConnectionListener(emConnectionListener);
			MyConnectionListener connectionListener = new MyConnectionListener();
			EMChatManager.getInstance().addConnectionListener(connectionListener);
			
			sdkInited = true;
		}

		return true;
	};

	/**
	 * implement the function to create application
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned before anything else, so getInstance already returns this object while the rest
		// of startup runs.
		instance = this;

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);

		MobclickAgent.setDebugMode(false);
		MobclickAgent.setCatchUncaughtExceptions(true);
		MobclickAgent.setEnableEventBuffer(false);
		// 在线设置友盟参数
		MobclickAgent.updateOnlineConfig(this);

		//极光推送
		// disable JPush debug mode
        JPushInterface.setDebugMode(false);
        //init jpushsdk
        JPushInterface.init(this);

		// All four stores must exist before any getter or putter below is called, since each of
		// those dereferences its store field.
		pushPrefs = SharedPreferencesUtil.GetSharePreFerences(
				getApplicationContext(), "PushReceiver");
		communityPrefs = SharedPreferencesUtil.GetSharePreFerences(
				getApplicationContext(), "communityPrefs");
		chatUserPrefs = SharedPreferencesUtil.GetSharePreFerences(
				getApplicationContext(), "chatUserPrefs");
		chatHouseKeeperPrefs = SharedPreferencesUtil.GetSharePreFerences(
				getApplicationContext(), "chatHouseKeeperPrefs");

		// 初始化环信SDK（仅在主进程中）
		onInit();
	}

	/**
	 * 根据Pid获取当前进程的名字，一般就是当前app的包名
	 * 
	 * @param pID
	 *            进程的id
	 * @return 返回进程的名字
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		// Scans the running processes for the one whose pid matches; pids are unique, so at most
		// one entry can match.
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					// The label result is discarded. getApplicationInfo throws when the process
					// name is not an installed package name, such as one with a ':' suffix, and
					// the empty catch then leaves processName null so onInit rejects that process.
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	private class MyConnectionListener implements ConnectionListener {

		@Override
		public void onConnected() {
			Log.i("tets", "onConnected");
		}

		@Override
		public void onConnecting(String arg0) {
			Log.i("tets", "onConnecting   " + arg0);
		}

		@Override
		public void onDisConnected(String arg0) {
			Log.i("tets", "onReConnecting    " + arg0);
		}

		@Override
		public void onReConnected() {
			Log.i("tets", "onReConnected");
		}

		@Override
		public void onReConnecting() {
			Log.i("tets", "onReConnecting");
		}

	}

	/**
	 * 连接监听listener
	 * 
	 */
	private class MyEMConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(int error) {
			// Codes are told apart only by the labels they are logged under; only -1014, logged as
			// CONNECTION_CONFLICT, changes any state.
			if (error == -1003) {
				Log.i("tets", "UNABLE_CONNECT_TO_SERVER");
			} else if (error == -1014) {
				Log.i("tets", "CONNECTION_CONFLICT");
				Intent intent = new Intent(LeJuApplication.this,
						LoginActivty.class);
				// Blanking the saved token and password forces a fresh sign-in, and the two static
				// chat fields are reset before the login screen starts.
				SharedPreferencesUtil
						.GetSharePreFerences(getApplicationContext(), "login")
						.PutString("usertoken", "");
				SharedPreferencesUtil
						.GetSharePreFerences(getApplicationContext(), "login")
						.PutString("userpass", "");
				HXMainActivity.tochatusername = "";
				HXMainActivity.islogin = 1;
				// NEW_TASK is required because the start comes from the Application context, and
				// CLEAR_TASK drops the existing activity stack so back navigation cannot return to
				// the logged-in screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			} else if (error == -1004) {
				Log.i("tets", "CONNECT_TIMER_OUT");
			} else if (error == -1001) {
				Log.i("tets", "NONETWORK_ERROR");
			}
		}

	}

	/**
	 * Never returns null: a missing key gives an empty list, while a stored JSON array such as
	 * ["a","b"] becomes a two-element list.
	 */
	public List<String> getChatUserList() {

		String data = this.chatUserPrefs.GetString("chatUserList", null);
		List<String> chatUserList = null;
		if (data != null) {
			JSONArray list = JSON.parseArray(data);
			chatUserList = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				chatUserList.add(list.getString(i));
			}
		} else {
			chatUserList = new ArrayList<String>();
		}
		return chatUserList;
	}

	/**
	 * A null list is ignored and cannot clear the stored value; an empty list stores [] instead.
	 */
	public void putChatUserList(List<String> chatUserList) {
		if (chatUserList != null) {
			String data = JSON.toJSONString(chatUserList);
			this.chatUserPrefs.PutString("chatUserList", data);
		}
	}
	
	public List<String> getChatHouseKeeperList() {

		String data = this.chatHouseKeeperPrefs.GetString("chatHouseKeeperList", null);
		List<String> chatUserList = null;
		if (data == null) {
			chatUserList = new ArrayList<String>();
		}else{
			JSONArray list = JSON.parseArray(data);
			chatUserList = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				chatUserList.add(list.getString(i));
			}
		}
		return chatUserList;
	}

	public void putChatHouseKeeperList(List<String> chatUserList) {
		if (chatUserList != null) {
			String data = JSON.toJSONString(chatUserList);
			this.chatHouseKeeperPrefs.PutString("chatHouseKeeperList", data);
		}
	}

	/**
	 * Unlike the list getters, this returns null when nothing has been saved yet, so callers must
	 * check for it.
	 */
	public NearestCommunityInfo getCommunityInfo() {

		String info = this.communityPrefs.GetString(
				"NearestCommunityInfo", null);
		NearestCommunityInfo ncinfo = null;
		if (info != null) {
			ncinfo = JSON.parseObject(info, NearestCommunityInfo.class);
		}
		return ncinfo;
	}

	public void saveCommunityInfo(NearestCommunityInfo ncinfo) {
		if (ncinfo != null) {
			String info = JSON.toJSONString(ncinfo);
			this.communityPrefs.PutString("NearestCommunityInfo", info);
		}
	}

	/**
	 * Push messages and cached messages share the PushReceiver file under separate keys, and each
	 * read builds a fresh list from the stored JSON.
	 */
	public LinkedList<PushMessage> getPushList() {
		String pl = this.pushPrefs.GetString("PushList", null);
		LinkedList<PushMessage> pushList = new LinkedList<PushMessage>();
		if (pl != null) {
			Log.i(TAG, pl);
			pushList.addAll(JSON.parseArray(pl, PushMessage.class));
		}
		return pushList;
	}

	/**
	 * Writes the whole list, replacing what was stored, so callers read the list, change it and
	 * write it back.
	 */
	public void putPushList(LinkedList<PushMessage> pushList) {
		String pl = JSON.toJSONString(pushList);
		this.pushPrefs.PutString("PushList", pl);
		Log.i(TAG, pl);
	}

	public LinkedList<String> getCacheMessage() {
		String pl = this.pushPrefs.GetString("CacheMessageList", null);
		LinkedList<String> pushList = new LinkedList<String>();
		if (pl != null) {
			Log.i(TAG, pl);
			pushList.addAll(JSON.parseArray(pl, String.class));
		}
		return pushList;
	}

	public void putCacheMessage(LinkedList<String> pushList) {
		String pl = JSON.toJSONString(pushList);
		this.pushPrefs.PutString("CacheMessageList", pl);
		Log.i(TAG, pl);
	}

	public static LeJuApplication getInstance() {
		return instance;
	}
}
