/*
 * Lets the user pick a hotel and then one of its room types before requesting inventory. onCreate
 * wires the hotel spinner from the base class and a room-type spinner whose backing list,
 * rtListFinal, starts with only a prompt entry. setSelectedHotelInSpinner rebuilds that list from
 * the hotel list JSON stored in preferences and enables the room-type row. The fields
 * currentlySelectedHotelId and currentlySelectedRoomId use 0 for nothing chosen, and the show
 * button calls getInventoryList only once both are non-zero.
 */
package com.quanetia.android.chmm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.R;
import com.quanetia.android.chmm.model.HotelListItem;
import com.quanetia.android.chmm.model.RoomType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import roboguice.inject.InjectView;

public class GetInventoryActivity extends HotelDropDownBaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.btnShowInventory)
	private Button btnShowInventory;

	@InjectView(R.id.lyt_roomtype_list)
	private RelativeLayout lytRoomtypeList;

	@InjectView(R.id.roomtype_drop_down)
	private Spinner roomTypeList;

	@InjectView(R.id.lyt_hotel_list)
	private RelativeLayout lytHotelList;

	@InjectView(R.id.txtSelectedRoomType)
	private TextView txtSelectedRoomType;

	private RoomTypeDropDownAdapter roomTypeDropDownAdapter;

	/**
	 * Shared by reference with roomTypeDropDownAdapter; it is cleared and refilled in place, never
	 * replaced, so notifyDataSetChanged shows the new rooms. Index 0 always holds the prompt
	 * entry.
	 */
	private ArrayList<RoomType> rtListFinal;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_inventory);
		btnShowInventory.setOnClickListener(this);
		setUpActionBarHeader(
				getString(R.string.title_activity_get_inventory), "");
		currentlySelectedHotelId = 0;
		currentlySelectedRoomId = 0;
		lytHotelList.setOnClickListener(this);
		lytRoomtypeList.setOnClickListener(this);
		// The room-type row stays disabled until a hotel is chosen; setSelectedHotelInSpinner
		// enables it.
		lytRoomtypeList.setEnabled(false);
		txtSelectedRoomType.setEnabled(false);
		hotelListSpinner = (Spinner) findViewById(R.id.hotel_drop_down);
		txtSelectedHotel = (TextView) findViewById(R.id.txtSelectedHotel);
		hotelListSpinner.setAdapter(hotelListDropDownAdapter);
		hotelListSpinner
				.setOnItemSelectedListener(new HotelListItemSelectedListener());

		rtListFinal = new ArrayList<RoomType>();
		// initializeRoomTypeList(0) yields a one-element array holding only the prompt.
		rtListFinal.addAll(Arrays.asList(initializeRoomTypeList(0)));
		roomTypeDropDownAdapter = new RoomTypeDropDownAdapter(this,
				android.R.layout.simple_spinner_item, rtListFinal);
		roomTypeDropDownAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		roomTypeList.setAdapter(roomTypeDropDownAdapter);
		roomTypeList
				.setOnItemSelectedListener(new RoomTypeItemSelectedListener());
		populateHotelDropDown(hotelListSpinner, txtSelectedHotel);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CleartripUtils.tagEventsToLocalytics(
				"GET_INVENTORY_VIEWED", null,
				localyticsSession, false, this);
	}

	// Builds an array with room for the given number of room types plus a leading prompt entry
	private RoomType[] initializeRoomTypeList(int size) {
		RoomType[] newRoomTypeList = new RoomType[size + 1];
		RoomType rtZero = new RoomType();
		rtZero.setRoomId("0");
		rtZero.setRoomName(getString(R.string.room_type_spinner_prompt));
		newRoomTypeList[0] = rtZero;
		return newRoomTypeList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyt_hotel_list:
			hotelListSpinner.performClick();
			break;
		case R.id.lyt_roomtype_list:
			roomTypeList.performClick();
			break;
		case R.id.btnShowInventory:
			// 0 means nothing picked, so inventory is fetched only when both a hotel and a room
			// type are chosen; otherwise a toast asks for both.
			if (currentlySelectedHotelId != 0 && currentlySelectedRoomId != 0) {
				attrs = new HashMap<String, String>();
				attrs.put("HotelId", "" + currentlySelectedHotelId);
				attrs.put("hotel_name", "" + currentlySelectedHotelName);
				attrs.put("RoomTypeId", "" + currentlySelectedRoomId);
				attrs.put("RoomTypeName", "" + currentlySelectedRoomName);
				CleartripUtils.tagEventsToLocalytics(
						"SHOW_INVENTORY_BUTTON_CLICKED",
						attrs, localyticsSession, false, this);
				getInventoryList();
			} else {
				CleartripUtils
						.showToast(this,
								getString(R.string.toast_pick_a_hotel_and_a_roomtype));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The hotel spinner position is one past the index in the parsed array, e.g. position 3 reads
	 * hl[2], and position 0 would index -1 and land in the catch block. The parsed rooms are
	 * copied behind the prompt, so a hotel with 4 rooms gives a 5-entry list with rooms at 1 to 4.
	 */
	private void populateRoomTypes(int position) {
		String hotelListJson = mPreferencesManager.getHotelListJson();
		try {
			HotelListItem[] hl = objectMapper.readValue(hotelListJson,
					HotelListItem[].class);
			HotelListItem hlItem = hl[position - 1];
			RoomType[] rtList = hlItem.getRt();
			RoomType[] newRtList = initializeRoomTypeList(rtList.length);
			System.arraycopy(rtList, 0, newRtList, 1, rtList.length);
			rtListFinal.clear();
			rtListFinal.addAll(Arrays.asList(newRtList));
			// The room is reset, so none of the previous hotel's stays chosen. With no rooms, the
			// list holds only the prompt, and an alert is shown.
			resetRoomTypeDropDown();
			if (rtList.length == 0) {
				showAlert(
						getString(R.string.alert_no_roomtypes_title),
						getString(R.string.alert_no_roomtypes_for_selected_hotel),
						this, "MainActivity");
			}
		} catch (Exception e) {
			// On a parse or index failure the previous hotel's rooms are dropped, so none of them
			// stays chosen for the new hotel.
			rtListFinal.subList(1, rtListFinal.size()).clear();
			resetRoomTypeDropDown();
			CleartripUtils.showToast(this,
					getString(R.string.toast_couldnt_get_booking_list));
		} finally {
			// The progress dialog is hidden whether parsing succeeds or fails.
			CleartripUtils.hideProgressDialog(this);
		}
	}

	/**
	 * Does nothing while the list holds only the prompt. Choosing the prompt itself leaves the
	 * previous id and name unchanged and only re-shows that name.
	 */
	private class RoomTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (roomTypeDropDownAdapter.roomTypes.size() > 1) {
				RoomType selectedRoomType = roomTypeDropDownAdapter.roomTypes
						.get(position);
				if (!selectedRoomType.getRoomName().equals(
						getString(R.string.room_type_spinner_prompt))) {
					// Room ids are stored as strings and parsed here, so the show button's
					// non-zero check sees the choice.
					currentlySelectedRoomId = Integer
							.parseInt(selectedRoomType.getRoomId());
					currentlySelectedRoomName = selectedRoomType.getRoomName();
				}
				txtSelectedRoomType.setText(currentlySelectedRoomName);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	private class RoomTypeDropDownAdapter extends ArrayAdapter<RoomType> {

		private final Context context;
		private final int viewId;
		private final ArrayList<RoomType> roomTypes;

		public RoomTypeDropDownAdapter(Context context, int viewId,
				ArrayList<RoomType> roomTypes) {
			super(context, viewId, roomTypes);
			this.context = context;
			this.viewId = viewId;
			this.roomTypes = roomTypes;
		}

		/**
		 * The closed spinner shows its text in the hotelSpinnerPrompt style; the cast relies on
		 * simple_spinner_item, whose root view is a TextView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			((TextView) v).setTextAppearance(GetInventoryActivity.this,
					R.style.hotelSpinnerPrompt);
			return v;

		}

		// The prompt entry at position 0 is hidden from the drop-down list
		public android.view.View getDropDownView(int position,
				android.view.View convertView, android.view.ViewGroup parent) {
			View v;
			if (position == 0) {
				TextView tv = new TextView(getContext());
				tv.setHeight(0);
				tv.setVisibility(View.GONE);
				v = tv;
			} else {
				// convertView is passed as null so a fresh row is built each time, and the hidden
				// zero-height view made for position 0 is never reused for a visible row.
				v = super.getDropDownView(position, null, parent);
			}
			return v;
		};

	}

	/**
	 * Used after rtListFinal changes: selects the prompt and clears the room id to 0, so a room
	 * from the previous hotel cannot be submitted with a new hotel.
	 */
	public void resetRoomTypeDropDown() {
		roomTypeDropDownAdapter.notifyDataSetChanged();
		roomTypeList.setSelection(0, true);
		currentlySelectedRoomId = 0;
		currentlySelectedRoomName = rtListFinal.get(0).getRmnm();
		txtSelectedRoomType.setText(rtListFinal.get(0).getRmnm());
	}

	@Override
	protected void setSelectedHotelInSpinner(String text, int position) {
		txtSelectedHotel.setText(currentlySelectedHotelName);
		populateRoomTypes(position);
		if (!lytRoomtypeList.isEnabled()) {
			lytRoomtypeList.setEnabled(true);
			txtSelectedRoomType.setEnabled(true);
		}

	}

	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return false;
	}

	@Override
	public String getScreenName() {

		return "GET_INVENTORY_ACTIVITY";
	}

}
