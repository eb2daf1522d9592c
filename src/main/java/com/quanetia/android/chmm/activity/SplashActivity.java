package com.quanetia.android.chmm.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher screen. Opens the main screen for a signed-in user and the sign-in screen otherwise,
 * then finishes so that Back does not return here.
 */
public class SplashActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mPreferencesManager.getUserLoggedStatus()) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, SigninActivity.class));
		}
		finish();
	}

	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return false;
	}

	@Override
	public String getScreenName() {
		return "SPLASH_ACTIVITY";
	}
}
