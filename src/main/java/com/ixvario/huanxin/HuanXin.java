/*
 * Supplies the chat SDK with notification text and a tap target, and turns a message into a short
 * text digest. MyOnMessageNotifyListener builds each ticker with getMessageDigest and prefixes the
 * sender's name on order messages. For other messages it records each new sender in an in-memory
 * list, and records a "<sender>:<orderId>" entry in the "savetokenlist" preference set.
 * MyOnNotificationClickListener chooses the screen a tapped notification opens: the splash screen
 * for non-chat messages, otherwise the main chat activity with either the peer id or the order
 * fields as extras. Both listeners read the same message attributes: msgType, orderId, name, phone
 * and orderStatus.
 */
package com.ixvario.huanxin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;
import com.ixvario.LeJuApplication;
import com.ixvario.activity.Splash;
import com.ixvario.user.R;
import com.ixvario.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class HuanXin {
	private static final String TAG = "HuanXin";
	
	/**
	 * Keeps a Context for resources and preferences, and a per-instance TokenList of senders
	 * already recorded. TokenList starts null and is created on first use by either notify method,
	 * so both methods share it.
	 */
	public static class MyOnMessageNotifyListener implements OnMessageNotifyListener{
		Context context;
		private ArrayList<String> TokenList;
		public MyOnMessageNotifyListener(Context context) {
			this.context = context;
		}
		
		/**
		 * Logs the message and whether the app is in the foreground, then returns null.
		 */
		@Override
		public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
			Log.i(TAG, "onLatestMessageNotify=" + JSON.toJSONString(message));
			Log.i(TAG, "onLatestMessageNotify isAppRunningForeground=" + EasyUtils.isAppRunningForeground(context));
			return null;
		}
		
		@Override
		public String onNewMessageNotify(EMMessage message) {
			// The digest is the raw text of a text message, or a resource label for media types,
			// or "" for an unknown type.
			String ticker = HuanXin.getMessageDigest(message, context);
			Log.i(TAG, "onNewMessageNotify=" + JSON.toJSONString(message));
			Log.i(TAG, "onNewMessageNotify isAppRunningForeground=" + EasyUtils.isAppRunningForeground(context));
			
			// 新订单 特殊处理下 显示更好看点 ...
			if ("CMD^".equalsIgnoreCase(ticker)) {
				ticker = "新订单来了！";
			}
			// orderId stays "" for non-Chat messages, so the recording step below stores no pair
			// for them. For Chat messages it becomes the attribute value, which may be null.
			String orderId = "";
			// 会话中消息 系统消息 非订单通知默认显示
			if (message.getChatType() == ChatType.Chat) {
				String msgType = message.getStringAttribute("msgType", null);
				orderId = message.getStringAttribute("orderId", null);
				String name = message.getStringAttribute("name", null);
				String phone = message.getStringAttribute("phone", null);
				String orderStatus = message.getStringAttribute("orderStatus", null);
				
				 // 订单消息 带上发送者名字显示
				if (msgType != null && orderId != null) {
					// Order messages return here and never reach the sender bookkeeping. A missing
					// name gives the bare ticker; otherwise name "n1" and ticker "hi" give "n1 说
					// hi".
					if (name == null)
						return ticker;
					else
						return name + " 说 " + ticker;
				}
			}
			
			if(TokenList==null)
			   TokenList=new ArrayList<String>(); 
			
			// For the first sender this listener sees, the sender is listed and a fresh set
			// replaces whatever "savetokenlist" held. That set holds just "<sender>:<orderId>", or
			// nothing when orderId is null or "". Because the sender is now listed, the loop below
			// adds nothing for this same message.
			if(TokenList.size()<1)
			{
				TokenList.add(message.getFrom());
				Set<String> sets=new HashSet<String>();
				// 订单号为空 不记录
	    		if (orderId != null && !orderId.equals("")) {
	    			sets.add(message.getFrom() + ":" +orderId);	
	    		}
				SharedPreferencesUtil.GetSharePreFerences(context.getApplicationContext(),"savetoken").PutSet("savetokenlist", sets);	    		
			}
    		
    		// A sender not yet in the list is added once; the size is read again on every pass.
    		for(int i=0;i<TokenList.size();i++)
    		{
    			if(!TokenList.contains(message.getFrom()))
    			{
    				TokenList.add(message.getFrom());
    				// This reads the set saved above and adds "<sender>:<orderId>" when orderId is
    				// neither null nor "".
    				Set<String> sets = SharedPreferencesUtil.GetSharePreFerences(context.getApplicationContext(),"savetoken").GetSet("savetokenlist", null);
    				if (orderId != null && !orderId.equals(""))
    					sets.add(message.getFrom() + ":" +orderId);
    				SharedPreferencesUtil.GetSharePreFerences(context.getApplicationContext(),"savetoken").PutSet("savetokenlist", sets);
    			}
    		}
    		
			// 设置显示内容
			return ticker;
		}
		
		/**
		 * Repeats onNewMessageNotify step for step and returns the same text. Both methods share
		 * TokenList, so for a new sender the bookkeeping is done by whichever of the two runs
		 * first, and the other finds the sender already listed.
		 */
		@Override
		public String onSetNotificationTitle(EMMessage message) {
			Log.i(TAG, "onSetNotificationTitle=" + JSON.toJSONString(message));
			Log.i(TAG, "onSetNotificationTitle isAppRunningForeground=" + EasyUtils.isAppRunningForeground(context));
			String ticker = HuanXin.getMessageDigest(message, context);
			
			// 新订单 特殊处理下 显示更好看点 ...
			if ("CMD^".equalsIgnoreCase(ticker)) {
				ticker = "新订单来了！";
			}
			
			String orderId = "";
			// 会话中消息 系统消息 非订单通知默认显示
			if (message.getChatType() == ChatType.Chat) {
				String msgType = message.getStringAttribute("msgType", null);
				orderId = message.getStringAttribute("orderId", null);
				String name = message.getStringAttribute("name", null);
				String phone = message.getStringAttribute("phone", null);
				String orderStatus = message.getStringAttribute("orderStatus", null);
				
				 // 订单消息 带上发送者名字显示
				if (msgType != null && orderId != null) {
					if (name == null)
						return ticker;
					else
						return name +" 说 " + ticker;
				}
			}
			
			if(TokenList==null)
			   TokenList=new ArrayList<String>(); 
			
			if(TokenList.size()<1)
			{
				TokenList.add(message.getFrom());
				Set<String> sets=new HashSet<String>();
				// 订单号为空 不记录
	    		if (orderId != null && !orderId.equals("")) {
	    			sets.add(message.getFrom() + ":" + orderId);	
	    		}
				SharedPreferencesUtil.GetSharePreFerences(context.getApplicationContext(),"savetoken").PutSet("savetokenlist", sets);	    		
			}
    		
    		for(int i=0;i<TokenList.size();i++)
    		{
    			if(!TokenList.contains(message.getFrom()))
    			{
    				TokenList.add(message.getFrom());
    				Set<String> sets = SharedPreferencesUtil.GetSharePreFerences(context.getApplicationContext(),"savetoken").GetSet("savetokenlist", null);
    				if (orderId != null && !orderId.equals(""))
    					sets.add(message.getFrom() + ":" +orderId);
    				SharedPreferencesUtil.GetSharePreFerences(context.getApplicationContext(),"savetoken").PutSet("savetokenlist", sets);
    			}
    		}
			
			// 设置显示内容
			return ticker;
		}

		/**
		 * Logs the message and returns 0 as the icon resource id.
		 */
		@Override
		public int onSetSmallIcon(EMMessage message) {
			Log.i(TAG, "onSetSmallIcon=" + JSON.toJSONString(message));
			return 0;
		}
	}
	
	/**
	 * Builds the Intent to start when a notification is tapped. The stored Context is not used;
	 * every intent is built on LeJuApplication.getInstance().
	 */
	public static class MyOnNotificationClickListener implements OnNotificationClickListener{
		Context context;
		public MyOnNotificationClickListener(Context context) {
			this.context = context;
		}
		
		@Override
		public Intent onNotificationClick(EMMessage message) {
			Log.i(TAG, "onNotificationClick=" + JSON.toJSONString(message));
			Intent intent = null;
			
			// 如果是系统消息 或者非会话 启动闪屏页
			if (message.getChatType() != ChatType.Chat) {
				// Non-chat messages open Splash with no extras, and no flags are set on this
				// intent.
				intent = new Intent(LeJuApplication.getInstance(), Splash.class);
			} else {
				String msgType = message.getStringAttribute("msgType", null);
				String orderId = message.getStringAttribute("orderId", null);
				String name = message.getStringAttribute("name", null);
				String phone = message.getStringAttribute("phone", null);
				String orderStatus = message.getStringAttribute("orderStatus", null);
				Log.i(TAG, "msgType="+msgType);
				Log.i(TAG, "orderId="+orderId);
				Log.i(TAG, "name="+name);
				Log.i(TAG, "phone="+phone);
				Log.i(TAG, "orderStatus="+orderStatus);
				 // 如果不是订单消息 则按聊天对象启动主界面
				if (msgType == null &&  orderId == null) {
					// Taken only when msgType and orderId are both absent. If either one is
					// present the order branch runs, so its extras may carry null values. The
					// notify listener, by contrast, needs both present to treat a message as an
					// order.
					intent = new Intent(LeJuApplication.getInstance(), HXMainActivity.class);
					intent.putExtra("tochatusername", message.getFrom());
					intent.putExtra("_come_from", "onNotificationClick");
					// FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-activity context.
					// CLEAR_TASK drops any existing back stack, so the main activity becomes the
					// only one.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				} else {
					// 否则启动主界面 根据订单号显示界面
					intent = new Intent(LeJuApplication.getInstance(), HXMainActivity.class);
					// The sender goes in as "token" here, while the chat branch passes it as
					// "tochatusername".
					intent.putExtra("_come_from", "onNotificationClick");
					intent.putExtra("orderId", orderId);
					intent.putExtra("token", message.getFrom());
					intent.putExtra("name", name);
					intent.putExtra("phone", phone);
					intent.putExtra("orderStatus", orderStatus);
					// Same flags as the chat branch, so the order screen also starts in a fresh
					// task with no back stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}

			}
			
			return intent;
		}
	}

	/**
	 * Returns the text of a text message, or a localized label for image, video, voice and file
	 * messages. For a location it returns a label filled with the sender when received, or a
	 * prefix label when sent. Any other type is logged as an error and yields "".
	 */
	public static String getMessageDigest(EMMessage message,  Context context) {
        String digest = "";
        switch (message.getType()) {
        case TXT: // 文本消息
            // The cast relies on TXT messages carrying a TextMessageBody.
            TextMessageBody txtBody = (TextMessageBody) message.getBody();
            digest = txtBody.getMessage();
            break;
        case IMAGE: // 图片消息
            digest = getString(context, R.string.picture);
            break;
        case VIDEO: // 视频消息
            digest = getString(context, R.string.video);
            break;
        case LOCATION: // 位置消息

            // For a received location the resource string is used as a format pattern whose
            // placeholder takes the sender id, and the method returns at once with that text.
            if (message.direct == Direct.RECEIVE) {
                digest = getString(context, R.string.location_recv);
                digest = String.format(digest, message.getFrom());
                return digest;
            } else {
                digest = getString(context, R.string.location_prefix);
            }
            break;
        case VOICE: // 语音消息
            digest = getString(context, R.string.voice);
            break;
        case FILE: // 普通文件消息
            digest = getString(context, R.string.file);
            break;
        default:
            EMLog.e(TAG, "error, unknow type");
            return "";
        }

        return digest;
    }

	/**
	 * Resolves a string resource through the given Context, so labels follow the device's locale.
	 */
	public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
