/*
 * Full-screen error page shown for the Notification value read from the launching intent's
 * "notifications" extra. callErrorNotification fills in the icon, the texts and the action bar for
 * that value. The shared finishNotification decides whether back, home or the retry button may
 * close the page. NO_INTERNET simply finishes, while SERVICES_NOT_AVAILABLE blocks closing, so
 * leaving goes through the start-over buttons back to MainActivity.
 */
package com.quanetia.android.chmm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.quanetia.android.chmm.PropertyUtil;
import com.quanetia.android.chmm.R;

public class NotificationActivity extends BaseActivity implements View.OnClickListener {
	// Types of errors possible for notification being shown
	public enum Notification{NO_INTERNET, SERVICES_NOT_AVAILABLE};

	private ImageView iconImage;
    private TextView mainText;
    private TextView tipText;
    private LinearLayout lytTrainClasses;
    private Button btnCallUs;
    private Button btnStartOver;
	private Button subText;
	private Notification notification; // the error that needs to be shown to the user

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifications);

		iconImage = (ImageView) findViewById(R.id.notificationIcon);
		mainText = (TextView) findViewById(R.id.txtMainNotification);
		tipText = (TextView) findViewById(R.id.tip_text);
		subText = (Button) findViewById(R.id.btnSubNotification);
		btnCallUs = (Button) findViewById(R.id.btnCallUs);
		btnStartOver = (Button) findViewById(R.id.btnStartOver);
		// The intent must carry extras holding a Notification under "notifications"; both switches
		// below dereference this value.
		notification = (Notification) getIntent().getExtras().get("notifications");
		
		callErrorNotification();
		subText.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finishNotification();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home)
			finishNotification();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back, home and the sub button on NO_INTERNET all end here; for SERVICES_NOT_AVAILABLE it
	 * does nothing, so those actions leave the page open.
	 */
	private void finishNotification(){
		switch(notification) {
		case NO_INTERNET:
			finish();
			break;
		case SERVICES_NOT_AVAILABLE:
			break;
		default:
			finish();
			break;
		}
	}

	private void callErrorNotification() {
		btnCallUs = (Button) findViewById(R.id.btnCallUs);
		btnStartOver = (Button) findViewById(R.id.btnStartOver);
		// Listeners are attached before the switch, so both buttons respond whatever the
		// notification type is.
		btnCallUs.setOnClickListener(this);
		btnStartOver.setOnClickListener(this);
		switch(notification) {
			case NO_INTERNET:
				iconImage.setBackgroundResource(R.drawable.icon_error_internet_144);
				tipText.setVisibility(View.VISIBLE);
				mainText.setText(getString(R.string.seems_you_are_no_longer_connected_to_the_internet));
				subText.setText(getString(R.string.try_again));
				tipText.setVisibility(View.VISIBLE);
				tipText.setText(getString(R.string.tip_turn_on_internet));
				setUpActionBarHeader(getString(R.string.connection_failed), "");
				break;
			case SERVICES_NOT_AVAILABLE:
				iconImage.setBackgroundResource(R.drawable.icon_error_144);
				tipText.setVisibility(View.VISIBLE);
				mainText.setText(getString(R.string.sorry_we_re_unable_to_complete_this_request_));
				tipText.setVisibility(View.VISIBLE);
				tipText.setText(getString(R.string.this_could_be_a_temporary_issue_that_usually_lasts_for_few_seconds_));
				subText.setText(getString(R.string.start_over));
				setUpActionBarHeader(getString(R.string.service_unavailable), "");
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnCallUs:
			    String phoneNumber = PropertyUtil.getFulfillementPhoneNumber(this);
				// ACTION_CALL places the call without a dialer confirmation, which Android allows
				// only with the CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber)));
				break;
			case R.id.btnSubNotification:
				// On the service-unavailable page this button reads start over.
				if (notification == Notification.SERVICES_NOT_AVAILABLE)
					goToActivity(MainActivity.class, true);
				else
					finishNotification();
				break;
			case R.id.btnStartOver:
				// This has the same destination as the sub button on the service-unavailable page.
				goToActivity(MainActivity.class, true);
				break;
		}

	}

	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return false;
	}

	@Override
	public String getScreenName() {
		return "NOTIFICATION_ACTIVITY";
	}
}
