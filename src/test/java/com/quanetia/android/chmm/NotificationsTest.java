/*
 * Delivers push messages to the app's receiver and follows them to the notifications they post,
 * the screens those notifications open, and the cached list that keeps the ones swiped away. push
 * and tap are the two halves: push broadcasts a message and reads back the notification posted
 * under its id, and tap fires that notification's content intent and returns the activity it
 * started. The last test checks device registration against the devices map of the server field
 * and against the SharedPreferences file named after SplashActivity.
 */
package com.quanetia.android.chmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanetia.android.chmm.activity.CachedNotificationListActivity;
import com.quanetia.android.chmm.activity.GetHotelBookingsActivity;
import com.quanetia.android.chmm.activity.HotelBookingDetailReviewActivity;
import com.quanetia.android.chmm.activity.MainActivity;
import com.quanetia.android.chmm.activity.SplashActivity;
import com.quanetia.android.chmm.activity.UpdateInventoryActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NotificationsTest extends AppTestCase {

	/** Delivers a push as GCM does and returns the notification it posted, or null. */
	private static Notification push(String type, int id, String landingPage) {
		Application app = RuntimeEnvironment.getApplication();
		// The extras use short keys: pt is the type, mt the title, msg the text, id the
		// notification id and lp the landing-page JSON. The receiver posts the notification under
		// the same id, and push reads it back by that id.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("pt", type).putExtra("mt", "Title " + id).putExtra("msg", "Message " + id)
				.putExtra("id", String.valueOf(id)).putExtra("lp", landingPage);
		app.sendBroadcast(push);
		// sendBroadcast only queues the delivery; idling the main looper runs the receiver, so the
		// notification exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// This returns null when the receiver posted nothing under the id. The tests use that to
		// check the types and pushes that are ignored.
		return shadowOf(manager).getNotification(id);
	}

	/** Taps the notification and returns the intent of the screen it opens. */
	private static Intent tap(Notification notification) throws Exception {
		notification.contentIntent.send();
		// The content intent is a PendingIntent; sending it and idling starts the activity, which
		// the application shadow records.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		return started;
	}

	/**
	 * String.format fills %s with the inventory date. Hotel 101 and room type 201 come back later
	 * as int extras.
	 */
	private static final String INV = "{\"p\":\"INV\",\"hid\":\"101\",\"hname\":\"Harbour View Hotel\",\"rtid\":\"201\","
			+ "\"rtname\":\"Deluxe\",\"release_hour\":\"24\",\"inventory_date\":\"%s\",\"inventory_count\":\"1\"}";

	@Test
	public void swipedPushWaitsInTheCachedListAndOpensNewBookings() throws Exception {
		MainActivity main = signIn();
		Notification notification = push("MSG", 31, "{\"p\":\"PND\"}");
		assertEquals("Title 31", shadowOf(notification).getContentTitle().toString());
		assertEquals("Message 31", shadowOf(notification).getContentText().toString());

		// Sending the delete intent stands for a swipe, which stores the push in the cache and
		// opens nothing.
		notification.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The notification menu item shows only after the cache is read, so the test polls the
		// menu instead of reading it once.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> {
			Menu menu = optionsMenu(again);
			return menu.findItem(R.id.item_notification).isVisible();
		});
		select(again, optionsMenu(again), R.id.item_notification);
		CachedNotificationListActivity cached = next(again);
		ListView list = (ListView) cached.findViewById(R.id.notification_list);
		// The list fills asynchronously; the test waits for exactly the one cached push.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.notification_title);
		assertEquals("Title 31", title.getText().toString());

		// A tap on the cached row opens MainActivity and removes the row from the cache. The count
		// is polled down to zero, and the PND landing page then leads the main screen on to New
		// bookings.
		shadowOf(list).performItemClick(0);
		MainActivity fromList = next(cached);
		CachedNotificationDatasource stored = new CachedNotificationDatasource(cached);
		stored.open();
		waitUntil(() -> stored.getAllNotificationCount() == 0);
		GetHotelBookingsActivity bookings = awaitNext(fromList);
		assertEquals("New bookings", text(bookings, R.id.textActionHeader));
	}

	@Test
	public void eachLandingPageOpensItsScreen() throws Exception {
		signIn();
		// A PND landing page opens the main screen with notification_type PND rather than the
		// bookings screen itself.
		Intent pending = tap(push("MSG", 32, "{\"p\":\"PND\"}"));
		assertEquals(MainActivity.class.getName(), pending.getComponent().getClassName());
		assertEquals("PND", pending.getStringExtra("notification_type"));

		// A CNF page carries the trip id. A main screen built from that intent goes on to the
		// booking detail for Q1001.
		Intent confirmed = tap(push("MSG", 33, "{\"p\":\"CNF\",\"tid\":\"Q1001\"}"));
		assertEquals("Q1001", confirmed.getStringExtra("tid"));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, confirmed).setup();
		HotelBookingDetailReviewActivity detail = awaitNext(main.get());
		assertEquals("Q1001", text(detail, R.id.txt_trip_id));
		// Turned, the main screen does not open the booking again.
		MainActivity turned = main.recreate().get();
		waitUntil(() -> !CleartripUtils.getmProgressHUD().isShowing());
		assertNull(shadowOf(turned).getNextStartedActivity());

		String today = day(0);
		// An INV page opens UpdateInventoryActivity directly, with the hid string parsed to the
		// int 101.
		Intent inventory = tap(push("MSG", 34, String.format(INV, today)));
		assertEquals(UpdateInventoryActivity.class.getName(), inventory.getComponent().getClassName());
		assertEquals(101, inventory.getIntExtra("HotelId", 0));
		UpdateInventoryActivity update = Robolectric.buildActivity(UpdateInventoryActivity.class, inventory).setup().get();
		assertEquals("1", text(update, R.id.txtNoOfrooms));
		click(update, R.id.btnUpdateInventory);
		waitUntil(update::isFinishing);
		assertEquals("Inventory updated", ShadowToast.getTextOfLatestToast());

		// An AU type opens the store listing through a market URI whatever the landing page says,
		// and an RU type posts no notification.
		Intent store = tap(push("AU", 35, "{}"));
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.quanetia.android", store.getDataString());
		assertEquals(SplashActivity.class.getName(), tap(push("MSG", 36, "{\"p\":\"DEFAULT\"}")).getComponent().getClassName());
		assertEquals(null, push("RU", 37, "{}"));
	}

	@Test
	public void pushesWithMissingOrUnknownFieldsDoNotCrash() throws Exception {
		// No landing page, or an unknown one, opens the splash screen; a missing or unknown type posts nothing.
		assertEquals(SplashActivity.class.getName(), tap(push("MSG", 39, null)).getComponent().getClassName());
		assertEquals(SplashActivity.class.getName(), tap(push("MSG", 40, "{\"p\":\"XYZ\"}")).getComponent().getClassName());
		// A null type gives a null extra, and the receiver must post nothing instead of failing.
		assertNull(push(null, 41, "{}"));
		assertNull(push("XYZ", 42, "{}"));

		// An inventory push without a date opens the form, whose date pickers open at today.
		PreferencesManager.instance(RuntimeEnvironment.getApplication()).setUserLoggedStatus(true);
		// The push leaves out inventory_date and the hotel and room names.
		Intent inventory = tap(push("MSG", 43, "{\"p\":\"INV\",\"hid\":\"101\",\"rtid\":\"201\",\"inventory_count\":\"1\"}"));
		UpdateInventoryActivity update = Robolectric.buildActivity(UpdateInventoryActivity.class, inventory).setup().get();
		click(update, R.id.txtFromDate);
		// getLatestDialog returns the dialog shown most recently, here the picker opened by
		// tapping the from-date field.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
	}

	@Test
	public void cachedInventoryNotificationCarriesTheIds() throws Exception {
		// A swiped inventory push is later opened from the cached list without any main screen.
		// The list builds the update intent from the stored JSON: ids as int extras and the date
		// as a string.
		String today = day(0);
		Notification notification = push("MSG", 38, String.format(INV, today));
		notification.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		CachedNotificationListActivity cached = Robolectric.buildActivity(CachedNotificationListActivity.class).setup().get();
		ListView list = (ListView) cached.findViewById(R.id.notification_list);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Intent update = shadowOf(cached).getNextStartedActivity();
		assertEquals(101, update.getIntExtra("HotelId", 0));
		assertEquals(201, update.getIntExtra("RoomTypeId", 0));
		assertEquals(today, update.getStringExtra("inventoryDate"));
	}

	/**
	 * This file holds the registration state the tests read and edit: registration_id, is_regid,
	 * appVersion and old_registration_id.
	 */
	private static SharedPreferences gcm() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE);
	}

	@Test
	public void deviceIsRegisteredOnceAndAgainAfterAnUpdate() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Registration counts as finished once the server holds one device and is_regid reads
		// false. The default of true makes a missing key count as not finished.
		waitUntil(() -> server.devices.size() == 1 && !gcm().getBoolean("is_regid", true));
		String token = gcm().getString("registration_id", "");
		JsonObject device = server.devices.get(token);
		assertEquals("chmm", device.get("app_name").getAsString());
		assertEquals("303", device.get("app_version").getAsString());
		// A first registration sends the app name and version, and no old_token.
		assertFalse(device.has("old_token"));

		// A stored token from another app version is replaced, and the server is told which.
		gcm().edit().putInt("appVersion", 302).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The test waits until the single device entry is no longer keyed by the old token, which
		// means the entry was replaced and not added.
		waitUntil(() -> server.devices.size() == 1 && !server.devices.containsKey(token));
		JsonObject replaced = server.devices.values().iterator().next();
		assertEquals(token, replaced.get("old_token").getAsString());
		assertEquals(replaced.get("device_token").getAsString(), gcm().getString("registration_id", ""));

		// A registration the server did not take is sent again when the next screen opens.
		server.devices.clear();
		// With the server's list cleared, setting is_regid back to true marks the stored
		// registration as not taken, so the next splash screen sends it again.
		gcm().edit().putBoolean("is_regid", true).putString("old_registration_id", "").commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitUntil(() -> server.devices.size() == 1);
		assertTrue(server.devices.containsKey(gcm().getString("registration_id", "")));
	}
}
