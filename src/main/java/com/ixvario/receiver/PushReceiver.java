/*
 * Handles JPush broadcasts by their action. Custom messages, received notifications and opened
 * notifications each go to their own method; registration ids are accepted but not acted on.
 * Custom messages are JSON whose type picks the class their data is parsed into, and the result
 * travels as Message.obj on MessageBus under the type name. Received notifications are added to
 * the front of the application's push list and announced as PushListUpdate, and opening one starts
 * LoginActivty. OrderStatusUpdateHandler lets an activity receive UpdateOrderStatus messages
 * without the handler keeping that activity alive.
 */
package com.ixvario.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.ixvario.LeJuApplication;
import com.ixvario.MessageBus;
import com.ixvario.activity.LoginActivty;
import com.ixvario.info.PushMessage;
import com.ixvario.utils.RequestUserPay;
import com.ixvario.vo.PushMessageVo;
import com.ixvario.vo.UpdateOrderStatus;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.LinkedList;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
	public static final String TAG = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.i(TAG, "onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			onRegistrationReceive(context, intent);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.i(TAG, "收到了自定义消息。消息内容是："
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			onMessageReceive(context, intent);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.i(TAG, "收到了通知");
			// 在这里可以自己写代码去定义用户收到推送后的操作
			onNotificationReceive(context, intent);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.i(TAG, "用户点击打开了通知");
			// 在这里可以自己写代码去定义用户点击后的操作
			onNotificationOpen(context, intent);
		} else {
			Log.i(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	public void onRegistrationReceive(final Context context, Intent intent) {

	}

	/**
	 * Parses twice: first the outer PushMessageVo, then its data re-serialized to JSON and parsed
	 * as the class matching its type. Types other than UpdateOrderStatus and RequestUserPay are
	 * dropped. Any exception, including a null type or malformed JSON, is logged with the raw
	 * message and then swallowed.
	 */
	public void onMessageReceive(final Context context, final Intent intent) {
		String msg = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		Log.i(TAG, msg);
		try {
			PushMessageVo pmvo = JSON.parseObject(msg, PushMessageVo.class);
			String data = JSON.toJSONString(pmvo.getData());
			if (pmvo.getType().equals("UpdateOrderStatus")) {
				UpdateOrderStatus uos = JSON.parseObject(data, UpdateOrderStatus.class);
				Message message = new Message();
				message.obj = uos;
				MessageBus.getInstance().sendMessage("UpdateOrderStatus", message);
			} else if (pmvo.getType().equals("RequestUserPay")) {
				RequestUserPay rup = JSON.parseObject(data, RequestUserPay.class);
				Message message = new Message();
				message.obj = rup;
				MessageBus.getInstance().sendMessage("RequestUserPay", message);
			}
		} catch (Exception e) {
			Log.e(TAG, msg, e);
		}
	}

	/**
	 * addFirst keeps the newest notification at index 0. The list is then passed back through
	 * putPushList before PushListUpdate is sent on MessageBus.
	 */
	public void onNotificationReceive(Context context, Intent intent) {
		LinkedList<PushMessage> pushList = LeJuApplication.getInstance().getPushList();
		Bundle bundle = intent.getExtras();
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		String content = bundle.getString(JPushInterface.EXTRA_ALERT);
		Date pushTime = new Date();
		PushMessage pushMessage = new PushMessage();
		pushMessage.setContent(content);
		pushMessage.setTitle(title);
		pushMessage.setPushTime(pushTime);
		pushList.addFirst(pushMessage);
		LeJuApplication.getInstance().putPushList(pushList);
		MessageBus.getInstance().sendEmptyMessage("PushListUpdate", 0);
	}

	public void onNotificationOpen(Context context, Intent intent) {
		Intent i = new Intent(context, LoginActivty.class); // 自定义打开的界面
		// NEW_TASK is needed because a receiver's context is not an Activity, and starting an
		// activity from a non-Activity context without this flag throws.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Holds the activity only weakly, so a pending message does not keep a finished activity in
	 * memory; if the activity has been collected, the message is dropped. Subclasses receive
	 * msg.obj cast to UpdateOrderStatus, so only such messages should be routed here.
	 */
	public static abstract class OrderStatusUpdateHandler extends Handler {

		private WeakReference<Activity> mActivityReference;

		public OrderStatusUpdateHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Activity activity = mActivityReference.get();
			if (activity != null) {
				UpdateOrderStatus uos = (UpdateOrderStatus) msg.obj;
				update(activity, uos);
			}
		}

		public abstract void update(Activity activity, UpdateOrderStatus uos);
	}
}
