package com.quanetia.android.chmm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quanetia.android.chmm.activity.SigninActivity;
import com.quanetia.android.chmm.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensSignInWhenSignedOut() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());

		SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, next).setup().get();
		TextView header = (TextView) signin.findViewById(R.id.textActionHeader);
		assertEquals("Sign in", header.getText().toString());
		System.out.println("Screen reached: " + signin.getClass().getSimpleName() + " - " + header.getText());
	}
}
