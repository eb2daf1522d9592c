/*
 * Home screen of the app: it wires the menu buttons, hides the optional ones switched off in
 * PropertyUtil, and routes each tap to a bookings list, another screen, a call or sign-out. Every
 * tap first passes a connection check and then a login check. An intent carrying a non-empty
 * notification_type triggers a tap on the new-bookings button. Its notification_type and tid are
 * held in fields until that click passes them on or the login redirect copies them. A banner line
 * is drawn at random from a JSON map on each resume and on each banner tap.
 */
package com.quanetia.android.chmm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.PropertyUtil;
import com.quanetia.android.chmm.R;

import java.util.Map;
import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView bannerText;
	private RelativeLayout bannerLayout;
	private Button btnGetBookings,btnUpdateInventory,btnUpdateRates,btnPromotions,btnUpcomingCheckins,btnSoldout, btnNoshow, btnCallus, btnSignout;
	private final Random random = new Random();
	/**
	 * Banner texts keyed by the strings "1", "2" and so on; it stays null when parsing fails, and
	 * then the banner text is never set.
	 */
	private Map<String, String> bannerMap;
	/**
	 * Extras from the last intent that carried a notification; the new-bookings click forwards and
	 * clears them, and a login redirect copies them.
	 */
	private String notification_type,tid;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		bannerText = (TextView) findViewById(R.id.txtBanner);
		bannerLayout = (RelativeLayout) findViewById(R.id.lytBanner);
		btnGetBookings = (Button)findViewById(R.id.btnNewBookings);		
		btnGetBookings.setOnClickListener(this);
		btnUpdateInventory = (Button)findViewById(R.id.btnUpdateInventory);		
		btnUpdateInventory.setOnClickListener(this);		
		btnUpdateRates = (Button)findViewById(R.id.btnUpdateRates);
		btnUpdateRates.setOnClickListener(this);
		btnPromotions = (Button)findViewById(R.id.btnPromotions);
		// Each optional button either gets the listener or is removed with GONE, so a hidden one
		// can never reach onClick.
		if(PropertyUtil.isPromotionsEnabled(this))
			btnPromotions.setOnClickListener(this);
		else
			btnPromotions.setVisibility(Button.GONE);
		btnUpcomingCheckins = (Button)findViewById(R.id.btnUpcomingCheckins);
		btnUpcomingCheckins.setOnClickListener(this);
		btnNoshow = (Button)findViewById(R.id.btnNoshowBookings);
		if(PropertyUtil.isNoshowEnabled(this))
			btnNoshow.setOnClickListener(this);
		else
			btnNoshow.setVisibility(Button.GONE);
		btnSoldout = (Button)findViewById(R.id.btnSoldoutBookings);
		if(PropertyUtil.isSoldoutEnabled(this))
			btnSoldout.setOnClickListener(this);
		else
			btnSoldout.setVisibility(Button.GONE);
		btnCallus = (Button)findViewById(R.id.btnCallUs);
		btnCallus.setOnClickListener(this);
		btnSignout = (Button) findViewById(R.id.btnSignout);
		if(PropertyUtil.isSignoutEnabled(this))
			btnSignout.setOnClickListener(this);
		else
			btnSignout.setVisibility(Button.GONE);
		bannerText.setOnClickListener(this);
		context = this;
		getBanners();
		// Android does not deliver the launching intent to onNewIntent, so it is routed here by
		// hand, after every listener is set, because it may perform a click.
		onNewIntent(getIntent());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setupBannerText();
		CleartripUtils.tagEventsToLocalytics("MAIN_SCREEN_VIEWED", null, localyticsSession, false, this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent!=null && intent.getExtras()!=null) {
			notification_type = intent.getExtras().getString("notification_type");
			tid = intent.getExtras().getString("tid");
			if (!TextUtils.isEmpty(notification_type)) {
				// performClick runs onClick at once, so the connection and login checks apply and
				// the fields are consumed before the extras are cleared.
				btnGetBookings.performClick();
				// Cleared on the intent itself, so a re-created screen does not open the list again.
				intent.replaceExtras(new Bundle());
			}
		}
	}
	
	private void getBanners(){
		String bannerJson = PropertyUtil.getBannerJson(this);
		try {
			// Any exception while parsing hides the whole banner layout and leaves bannerMap null.
			bannerMap = objectMapper.readValue(bannerJson, Map.class);
		} catch (Exception e) {
			bannerLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Connection is checked before login, so an offline tap never opens the sign-in screen;
		// either failure drops the click.
		if(!checkGlobalInternetConnection())
			return;
		if(!checkLoggedInStatus())
			return;
		switch (v.getId()) {
			case R.id.btnUpcomingCheckins:
				CleartripUtils.tagEventsToLocalytics("UPCOMING_CHECKINS_BUTTON_CLICKED", null, localyticsSession, false, this);
				getHotelBookingsList("CONFIRMED", this, null, null);
				break;
			case R.id.btnNoshowBookings:
				getHotelBookingsList("NO_SHOW", this, null, null);
				break;
			case R.id.btnSoldoutBookings:
				getHotelBookingsList("SOLDOUT", this, null, null);
				break;
			case R.id.btnUpdateInventory:
				CleartripUtils.tagEventsToLocalytics("INVENTORY_BUTTON_CLICKED", null, localyticsSession, false, this);
				Intent inventoryIntent = new Intent(this,GetInventoryActivity.class);
				inventoryIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(inventoryIntent);
				break;
			case R.id.btnUpdateRates:
				CleartripUtils.tagEventsToLocalytics("RATES_BUTTON_CLICKED", null, localyticsSession, false, this);
				Intent ratesIntent = new Intent(this,GetRatesActivity.class);
				ratesIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(ratesIntent);
				break;
			case R.id.btnPromotions:
				CleartripUtils.tagEventsToLocalytics("PROMOTIONS_BUTTON_CLICKED", null, localyticsSession, false, this);
				Intent promotionsIntent = new Intent(this, GetPromotionsActivity.class);
				promotionsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(promotionsIntent);
				break;
			case R.id.btnNewBookings:
				CleartripUtils.tagEventsToLocalytics("NEW_BOOKINGS_BUTTON_CLICKED", null, localyticsSession, false, this);
				// Only this button passes the notification fields; clearing them afterwards keeps
				// a later manual tap from reopening the same notification.
				getHotelBookingsList("WAITING", this, notification_type, tid);
				notification_type = null;
				tid = null;
				break;
			case R.id.btnCallUs:
				CleartripUtils.tagEventsToLocalytics("CALL_US_BUTTON_CLICKED", null, localyticsSession, false, this);
				callFulfillment();
				break;
			
			case R.id.btnSignout:
				signOut();
				break;			
			case R.id.txtBanner :
				// Tapping the banner draws again, which can show the same text.
				setupBannerText();
				break;
		}
	}
	
	private boolean checkLoggedInStatus() {
		// When logged out, the pending notification_type is copied onto the SigninActivity intent,
		// and tid is copied only if notification_type is also set.
		if(!mPreferencesManager.getUserLoggedStatus()){
			Intent loginIntent = new Intent(MainActivity.this, SigninActivity.class);
			if (notification_type!=null) {
				loginIntent.putExtra("notification_type", notification_type);
				if (tid!=null) {
					loginIntent.putExtra("tid", tid);
				}
			}
			startActivity(loginIntent);
			return false;
		}else
			return true;
	}

	private void setupBannerText() {
		if (bannerMap != null && bannerMap.size() > 0) {
			// nextInt(size) yields 0 to size-1, so the +1 lands on keys 1 to size; with three
			// banners, a draw of 2 shows key "3".
			int bannerIndex = random.nextInt(bannerMap.size()) + 1;
			bannerText.setText(bannerMap.get(String.valueOf(bannerIndex)));
		}
	}
	
	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return false;
	}

	@Override
	public String getScreenName() {
		return "MAIN_ACTIVITY";
	}
}
