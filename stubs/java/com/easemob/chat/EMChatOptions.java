// Stand-in for the Easemob chat SDK's EMChatOptions: keeps the notification listeners and the number
// of history messages to load; the getters let a test reach what the app registered.
package com.easemob.chat;

public class EMChatOptions {
	private int numberOfMessagesLoaded;
	private OnMessageNotifyListener notifyListener;
	private OnNotificationClickListener clickListener;

	public void setNumberOfMessagesLoaded(int number) {
		numberOfMessagesLoaded = number;
	}

	public int getNumberOfMessagesLoaded() {
		return numberOfMessagesLoaded;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}

	public OnMessageNotifyListener getOnMessageNotifyListener() {
		return notifyListener;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		clickListener = listener;
	}

	public OnNotificationClickListener getOnNotificationClickListener() {
		return clickListener;
	}
}
