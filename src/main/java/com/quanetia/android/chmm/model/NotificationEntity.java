package com.quanetia.android.chmm.model;

/**
 * A cached notification: its row id and the notification's JSON.
 */
public class NotificationEntity {
	private long id;
	private String notificationJson;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNotificationJson() {
		return notificationJson;
	}

	public void setNotificationJson(String notificationJson) {
		this.notificationJson = notificationJson;
	}
}
