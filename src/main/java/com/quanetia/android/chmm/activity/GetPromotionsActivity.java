/*
 * Lets the user pick a hotel and then either list its promotions or start creating one. It reuses
 * the base class's hotel spinner and selection fields. currentlySelectedHotelId starts at 0,
 * meaning no hotel, and both actions are refused with a toast until it changes. Clicking the hotel
 * row opens the spinner, and choosing a hotel only updates the name shown.
 */
package com.quanetia.android.chmm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.R;

import java.util.HashMap;

import roboguice.inject.InjectView;

public class GetPromotionsActivity extends HotelDropDownBaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.btnShowPromotions)
	private Button btnShowPromotions;

	@InjectView(R.id.btnCreatePromotion)
	private Button btnCreatePromotion;

	@InjectView(R.id.lyt_hotel_list)
	private RelativeLayout lytHotelList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_promotions);
		btnShowPromotions.setOnClickListener(this);
		btnCreatePromotion.setOnClickListener(this);
		setUpActionBarHeader(getString(R.string.title_activity_get_promotions),
				"");
		currentlySelectedHotelId = 0;
		// Clicks on the whole hotel row go to onClick, which opens the spinner.
		lytHotelList.setOnClickListener(this);
		hotelListSpinner = (Spinner) findViewById(R.id.hotel_drop_down);
		txtSelectedHotel = (TextView) findViewById(R.id.txtSelectedHotel);
		hotelListSpinner.setAdapter(hotelListDropDownAdapter);
		hotelListSpinner
				.setOnItemSelectedListener(new HotelListItemSelectedListener());
		populateHotelDropDown(hotelListSpinner, txtSelectedHotel);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CleartripUtils.tagEventsToLocalytics(
				"GET_PROMOTIONS_VIEWED", null,
				localyticsSession, false, this);
	}

	@Override
	public void onClick(View v) {
		// The analytics attributes are rebuilt on every click, including the hotel row's, so both
		// button events carry the hotel chosen at that moment.
		attrs = new HashMap<String, String>();
		attrs.put("HotelId", "" + currentlySelectedHotelId);
		attrs.put("hotel_name", "" + currentlySelectedHotelName);
		switch (v.getId()) {
		case R.id.lyt_hotel_list:
			hotelListSpinner.performClick();
			break;
		case R.id.btnShowPromotions:
			if (currentlySelectedHotelId == 0) {
				CleartripUtils.showToast(this,
						getString(R.string.toast_pick_a_hotel));
			} else {
				CleartripUtils.tagEventsToLocalytics(
						"SHOW_PROMOTIONS_BUTTON_CLICKED",
						attrs, localyticsSession, false, this);
				getPromotionsList(false);
			}
			break;
		case R.id.btnCreatePromotion:
			if (currentlySelectedHotelId == 0) {
				CleartripUtils.showToast(this,
						getString(R.string.toast_pick_a_hotel));
			} else {
				CleartripUtils.tagEventsToLocalytics(
						"CREATE_PROMOTIONS_BUTTON_CLICKED",
						attrs, localyticsSession, false, this);
				launchCreateNewPromotionActivity();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void setSelectedHotelInSpinner(String text, int position) {
		txtSelectedHotel.setText(currentlySelectedHotelName);
	}

	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return false;
	}

	@Override
	public String getScreenName() {

		return "GET_PROMOTIONS_ACTIVITY";
	}

}
