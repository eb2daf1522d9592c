/*
 * Checks the sign-in flow against the server in the inherited server field. A seeded account signs
 * in, and its session cookie, hotel and policy lists and registered device are checked in
 * PreferencesManager and on the server; after that the launcher goes straight to MainActivity.
 * Malformed input gets a toast and the screen stays open, and a wrong password leaves the user
 * signed out. EmailValidator is also checked on its own.
 */
package com.quanetia.android.chmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanetia.android.chmm.activity.MainActivity;
import com.quanetia.android.chmm.activity.SigninActivity;
import com.quanetia.android.chmm.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestCase {

	@Test
	public void seededUserSignsInAndReachesMainScreen() {
		MainActivity main = signIn();
		PreferencesManager preferences = PreferencesManager.instance(main);
		assertTrue(preferences.getUserLoggedStatus());
		assertEquals("7001", preferences.getUserName());
		assertTrue(preferences.getUserCookie().contains("EXTRANET_SESSION="));
		assertTrue(preferences.getHotelListJson().contains("Harbour View Hotel"));
		assertTrue(preferences.getPolicyListJson().contains("Non-refundable"));
		// Only the first entry in the server's devices map is checked, so this assertion depends
		// on sign-in's registration being the first device stored.
		assertEquals("7001", server.devices.values().iterator().next().get("user_id").getAsString());
		// Signed in, the launcher opens the main screen.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void badInputIsRefusedBeforeAnyRequest() {
		SigninActivity signin = launchSignedOut();
		submit(signin, "manager.harbourview.example", PASSWORD);
		assertEquals("Email address is not valid", ShadowToast.getTextOfLatestToast());
		// The email here is valid, so this toast can only come from the blank-password check.
		submit(signin, EMAIL, "");
		assertEquals("Password can't be left blank", ShadowToast.getTextOfLatestToast());
		assertFalse(signin.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefused() {
		final SigninActivity signin = launchSignedOut();
		submit(signin, EMAIL, "wrong");
		// The refusal arrives asynchronously, so the test polls for the toast instead of reading
		// it right away.
		waitUntil(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(signin.isFinishing());
		assertFalse(PreferencesManager.instance(signin).getUserLoggedStatus());
		assertNull(shadowOf(signin).getNextStartedActivity());
	}

	@Test
	public void emailValidatorAcceptsOnlyAddresses() {
		EmailValidator validator = new EmailValidator();
		// A plus sign and dotted domain pass, while a space or a domain without a dot fails.
		assertTrue(validator.validate("front.desk+1@hotel.example.com"));
		assertFalse(validator.validate("front desk@hotel.example"));
		assertFalse(validator.validate("frontdesk@hotel"));
		assertFalse(validator.validate(""));
	}
}
