/*
 * Checks the signed-in main screen against the property settings that decide its buttons, its
 * rotating banner and its call button, and checks sign-out and the offline path. Each test gets a
 * MainActivity from the AppTestCase helpers, drives views by id, and reads the screens it starts
 * from the Robolectric shadow. getNextStartedActivity hands back each started intent once, oldest
 * first. The property test writes its JSON into PreferencesManager before it builds MainActivity,
 * so the screen is created from those values.
 */
package com.quanetia.android.chmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.quanetia.android.chmm.activity.BaseActivity;
import com.quanetia.android.chmm.activity.MainActivity;
import com.quanetia.android.chmm.activity.NotificationActivity;
import com.quanetia.android.chmm.activity.SigninActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MainScreenTest extends AppTestCase {

	@Test
	public void mainScreenFollowsPropertiesBannerAndCallUs() {
		MainActivity main = signIn();
		// With the properties that signIn leaves, all four optional buttons show;
		// propertiesHideButtonsAndGiveDefaults hides three of them through the JSON.
		for (int id : new int[] {R.id.btnPromotions, R.id.btnNoshowBookings, R.id.btnSoldoutBookings, R.id.btnSignout}) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		TextView banner = (TextView) main.findViewById(R.id.txtBanner);
		// These are the only texts the banner may show. The test checks membership, not order.
		Set<String> banners = new HashSet<String>(Arrays.asList("Sell last minute rooms with a last minute promotion.",
				"Confirm new bookings to keep your rating high.", "Keep your inventory up to date for the next three months."));
		String first = banner.getText().toString();
		assertTrue(first, banners.contains(first));
		// Clicks at most 50 times until the text differs from the first. Every text along the way
		// must still be one of the three, and the assertion after the loop fails if the text never
		// changed.
		for (int i = 0; i < 50 && banner.getText().toString().equals(first); i++) {
			banner.performClick();
			assertTrue(banners.contains(banner.getText().toString()));
		}
		assertFalse(banner.getText().toString().equals(first));

		click(main, R.id.btnCallUs);
		// Reads the intent that the call button started.
		Intent call = shadowOf(main).getNextStartedActivity();
		// The button must place the call with ACTION_CALL and a tel URI, not only open the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02240000000", call.getDataString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void propertiesHideButtonsAndGiveDefaults() throws Exception {
		// Works on the application context without signing in, so the PropertyUtil reads below
		// depend only on the JSON written here.
		Context context = RuntimeEnvironment.getApplication();
		PreferencesManager preferences = PreferencesManager.instance(context);
		// The values show how the property reader handles them: "TRUE" counts as enabled, "no" as
		// disabled, an absent noshow key as disabled, and an empty fulfillment_number falls back
		// to a default number.
		preferences.setPropertyJson("{\"properties\":{\"promotions_button\":\"TRUE\",\"sign_out_button\":\"no\","
				+ "\"new_bookings_date_range\":\"14\",\"fulfillment_number\":\"\",\"use_ldap\":\"true\"}}");
		assertTrue(PropertyUtil.isPromotionsEnabled(context));
		assertFalse(PropertyUtil.isSignoutEnabled(context));
		assertFalse(PropertyUtil.isNoshowEnabled(context));
		assertEquals(14, PropertyUtil.getNewBookingsDateRange(context));
		// confirmed_bookings has no key in the JSON, so its range falls back to 7.
		assertEquals(7, PropertyUtil.getConfirmedBookingsDateRange(context));
		assertEquals("02200000000", PropertyUtil.getFulfillementPhoneNumber(context));
		// There is no banner key either, so getBannerJson returns a default object whose first key
		// is "1".
		assertTrue(PropertyUtil.getBannerJson(context).startsWith("{\"1\":"));

		// Sets the update time to now before the screen is built. The visibility checks below then
		// follow the JSON written above.
		preferences.setPropertyUpdatedDate(System.currentTimeMillis());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnPromotions).getVisibility());
		// The soldout key is absent and sign_out_button is "no", so both of these buttons are
		// hidden along with noshow.
		for (int id : new int[] {R.id.btnNoshowBookings, R.id.btnSoldoutBookings, R.id.btnSignout}) {
			assertEquals(View.GONE, main.findViewById(id).getVisibility());
		}
		// Directory login sends basic authentication on the shared client.
		main.addAdditionalHttpHeaders();
		// clientHeaderMap is private in AsyncHttpClient, so reflection is the only way to read the
		// header that addAdditionalHttpHeaders set.
		Field headers = AsyncHttpClient.class.getDeclaredField("clientHeaderMap");
		headers.setAccessible(true);
		// asyncHttpClient is a static field of BaseActivity that every activity shares, so it is
		// read with get(null). The header is removed right after it is read so that later tests on
		// the same client do not send it.
		Field shared = BaseActivity.class.getDeclaredField("asyncHttpClient");
		shared.setAccessible(true);
		AsyncHttpClient client = (AsyncHttpClient) shared.get(null);
		String authorization = ((Map<String, String>) headers.get(client)).get("Authorization");
		client.removeHeader("Authorization");
		// The expected value is the standard HTTP basic scheme: "Basic " and the Base64 of
		// user:password in UTF-8. NO_WRAP keeps the line break out.
		assertEquals("Basic " + Base64.encodeToString("user@mail.example:PASSWORD_PLACEHOLDER".getBytes("UTF-8"), Base64.NO_WRAP),
				authorization);

		// Signed out, any button leads to sign-in.
		click(main, R.id.btnUpdateRates);
		// Nobody is signed in during this test, so a tap on Update Rates leads to SigninActivity
		// instead of the rates screen.
		assertEquals(SigninActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Text that is not JSON makes the reader return false instead of throwing.
		preferences.setPropertyJson("not json");
		assertFalse(PropertyUtil.isPromotionsEnabled(context));
	}

	@Test
	public void signOutFromButtonAndMenu() {
		// Signs out two ways, first with the button and then with the options menu item. Each way
		// needs a fresh sign-in, because signing out finishes the activity.
		MainActivity main = signIn();
		click(main, R.id.btnSignout);
		assertSignedOut(main);

		main = signIn();
		select(main, optionsMenu(main), R.id.sign_out);
		assertSignedOut(main);
	}

	/**
	 * Shared checks for both sign-out paths: the logged-in flag is cleared, the persisted cookies
	 * are empty, sign-in starts in a new task that clears the back stack, and the main screen
	 * finishes.
	 */
	private static void assertSignedOut(MainActivity main) {
		assertFalse(PreferencesManager.instance(main).getUserLoggedStatus());
		// The message argument prints any cookies left over when the check fails.
		assertTrue(new PersistentCookieStore(main).getCookies().toString(), new PersistentCookieStore(main).getCookies().isEmpty());
		Intent signin = shadowOf(main).getNextStartedActivity();
		assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
		// getFlags is compared exactly, so any extra flag on the sign-in intent fails this check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, signin.getFlags());
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineTapOpensNoInternetScreen() {
		MainActivity main = signIn();
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks both wifi and mobile as disconnected, so the app finds no network whichever type
		// it checks.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		// Offline, a tap on New Bookings opens NotificationActivity instead of the bookings
		// screen.
		click(main, R.id.btnNewBookings);
		NotificationActivity offline = next(main);
		assertEquals(main.getString(R.string.seems_you_are_no_longer_connected_to_the_internet),
				text(offline, R.id.txtMainNotification));
		assertEquals(View.VISIBLE, offline.findViewById(R.id.tip_text).getVisibility());
		assertEquals("Connection failed", text(offline, R.id.textActionHeader));

		// The offline screen has its own call button with the same number, and Start Over returns
		// to MainActivity.
		click(offline, R.id.btnCallUs);
		assertEquals("tel:02240000000", shadowOf(offline).getNextStartedActivity().getDataString());
		click(offline, R.id.btnStartOver);
		assertEquals(MainActivity.class.getName(),
				shadowOf(offline).getNextStartedActivity().getComponent().getClassName());

		// Builds the screen directly from the NO_INTERNET extra. Its sub button reads "Try again"
		// and only finishes the screen.
		NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class,
				new Intent().putExtra("notifications", NotificationActivity.Notification.NO_INTERNET)).setup().get();
		assertEquals("Try again", text(again, R.id.btnSubNotification));
		click(again, R.id.btnSubNotification);
		assertTrue(again.isFinishing());
	}
}
