// Stand-in for the Localytics analytics client, which no registry serves: it accepts the app's
// calls and sends nothing.
package com.localytics.android;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class LocalyticsSession {

	public LocalyticsSession(Context context) {
	}

	public void open() {
	}

	public void close() {
	}

	public void upload() {
	}

	public void tagScreen(String screen) {
	}

	public void tagEvent(String event, Map<String, String> attributes) {
	}

	public void handlePushReceived(Intent intent) {
	}
}
