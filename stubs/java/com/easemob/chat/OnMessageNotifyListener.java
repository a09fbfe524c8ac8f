// Stand-in for the Easemob chat SDK's OnMessageNotifyListener: gives the texts of a new-message notification.
package com.easemob.chat;

public interface OnMessageNotifyListener {
	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

	String onNewMessageNotify(EMMessage message);

	String onSetNotificationTitle(EMMessage message);

	int onSetSmallIcon(EMMessage message);
}
