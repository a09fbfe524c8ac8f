package com.ixvario.info;

import java.util.Date;

/**
 * A received push notification, kept in the app's list (fastjson bean).
 */
public class PushMessage {
	private String title;
	private String content;
	private Date pushTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getPushTime() {
		return pushTime;
	}

	public void setPushTime(Date pushTime) {
		this.pushTime = pushTime;
	}
}
