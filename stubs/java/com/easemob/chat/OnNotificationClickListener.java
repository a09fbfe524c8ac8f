// Stand-in for the Easemob chat SDK's OnNotificationClickListener: gives the intent a tapped chat notification starts.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
