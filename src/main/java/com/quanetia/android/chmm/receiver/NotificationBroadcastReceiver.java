package com.quanetia.android.chmm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanetia.android.chmm.CachedNotificationDatasource;

/**
 * Keeps a swiped-away notification: the "notification_cancelled" broadcast carries its JSON, which
 * is stored for the cached notification list.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String notificationJson = intent.getStringExtra("notification_json");
		if ("notification_cancelled".equals(intent.getAction()) && notificationJson != null) {
			CachedNotificationDatasource dataSource = new CachedNotificationDatasource(context);
			dataSource.open();
			dataSource.insertNotificationEntity(notificationJson);
			dataSource.close();
		}
	}
}
