/*
 * Checks that a launch with nobody signed in goes from the launcher to the sign-in screen, and
 * that its header reads "Sign in".
 */
package com.quanetia.android.chmm;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quanetia.android.chmm.activity.SigninActivity;

import org.junit.Test;

public class LaunchTest extends AppTestCase {

	@Test
	public void launcherOpensSignInWhenSignedOut() {
		SigninActivity signin = launchSignedOut();
		TextView header = (TextView) signin.findViewById(R.id.textActionHeader);
		assertEquals("Sign in", header.getText().toString());
		// Only prints to the test output; it asserts nothing.
		System.out.println("Screen reached: " + signin.getClass().getSimpleName() + " - " + header.getText());
	}
}
