/*
 * Shows a list of hotel bookings of one status (confirmed, sold out, waiting or no-show), passed
 * in as a serialized string. onResume reads the status, an optional refresh flag and the list JSON
 * from the launching intent. With refresh set, it also shows a progress dialog and calls the
 * inherited getHotelBookingsList, and in every case it passes the string to
 * displayHotelBookingList. That method binds the JSON to HotelBookingList, stores the entries in
 * the inherited hotelBookingDetailList field that HotelBookingAdapter reads, and picks titles and
 * analytics events from bookingListType. Taps log an event for the list type and open the booking
 * detail screen.
 */
package com.quanetia.android.chmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.R;
import com.quanetia.android.chmm.model.HotelBookingDetail;
import com.quanetia.android.chmm.model.HotelBookingList;

import java.util.HashMap;
import java.util.List;

public class GetHotelBookingsActivity extends BaseActivity {
	private HotelBookingAdapter adapter;
	private ListView listView;
	private TextView totalBookings;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_booking_list_container);
		totalBookings = (TextView) findViewById(R.id.total_bookings);
		listView = (ListView) findViewById(R.id.listView_hotelBookings_List);
		setUpActionBarHeader(getString(R.string.title_activity_booking_list), "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Becomes true only for the exact string "true"; any other value, including "True", leaves
		// it false.
		boolean refresh = false;
		final Intent intent = getIntent();
		String hotelBookingListstr = "";
		String reservationStatus = "";
		if (intent.getExtras() != null) {
			reservationStatus = intent.getExtras().getString("reservationStatus");
			String refreshStr = intent.getExtras().getString("refresh");
			hotelBookingListstr = intent.getExtras().getString("hotelBookingList");
			if (!TextUtils.isEmpty(refreshStr) && refreshStr.equals("true"))
				refresh = true;
			// An empty status leaves the inherited bookingListType unchanged, so titles and click
			// events follow its earlier value.
			if (!TextUtils.isEmpty(reservationStatus))
				bookingListType = reservationStatus;
		}
		if (refresh) {
			CleartripUtils.showProgressDialog(GetHotelBookingsActivity.this, getString(R.string.toast_updating_booking_list));
			getHotelBookingsList(reservationStatus,this,null,null);
		}
		// Runs on every resume, refresh or not, with the list string the intent carried; with no
		// extras it gets an empty string.
		displayHotelBookingList(hotelBookingListstr);
	}

	public void displayHotelBookingList(final String response) {
		HotelBookingList hotelDetails;
		try {
			// objectMapper is an inherited field. Any exception from binding or from the code
			// below ends in a toast and finish(), and the finally block hides the progress dialog
			// on every path, including the one opened in onResume.
			hotelDetails = objectMapper.readValue(response, HotelBookingList.class);
			// An empty hbl list takes the alert branch and leaves the adapter and list view as
			// they were.
			if (hotelDetails.getHbl().size() > 0) {
				hotelBookingDetailList = hotelDetails.getHbl();
				adapter = new HotelBookingAdapter(GetHotelBookingsActivity.this);
				// The listener captures the list and the type at this moment. Each call builds a
				// new one, so it stays matched to the adapter's data.
				final HotelBookingItemClickListener itemClickListener = new HotelBookingItemClickListener(hotelBookingDetailList,
						GetHotelBookingsActivity.this, bookingListType);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(itemClickListener);
				adapter.notifyDataSetChanged();
				String listTitle = "";
				String actionBarTitle = "";
				// A type other than the four known ones leaves both titles empty. With five
				// bookings the header then reads " - 5", while CONFIRMED with five gives the
				// confirmed title followed by " - 5".
				if (bookingListType.equals("CONFIRMED")) {
					listTitle = getString(R.string.title_confimed_bookings);
					actionBarTitle = getString(R.string.title_activity_upcoming_booking_list);
					CleartripUtils.tagEventsToLocalytics("UPCOMING_CHECKINS_VIEWED", null, localyticsSession, false,GetHotelBookingsActivity.this);
				} else if (bookingListType.equals("SOLDOUT")) {
					listTitle = getString(R.string.title_soldout_bookings);
					actionBarTitle = getString(R.string.title_activity_soldout_booking_list);
				} else if (bookingListType.equals("WAITING")) {
					listTitle = getString(R.string.title_pending_bookings);
					actionBarTitle = getString(R.string.title_activity_new_booking_list);
					CleartripUtils.tagEventsToLocalytics("NEW_BOOKINGS_VIEWED", null, localyticsSession, false,this);
				} else if (bookingListType.equals("NO_SHOW")) {
					listTitle = getString(R.string.title_noshow_bookings);
					actionBarTitle = getString(R.string.title_activity_noshow_booking_list);
				}
				setUpActionBarHeader(actionBarTitle, "");
				totalBookings.setText(listTitle + " - " + hotelBookingDetailList.size());
			} else {
				showAlert("No confirmed bookings", "Your hotel(s) don't have any confirmed bookings", this,"MainActivity");
			}
		} catch (final Exception e) {
			CleartripUtils.showToast(GetHotelBookingsActivity.this, getString(R.string.toast_couldnt_get_booking_list));
			finish();
		} finally {
			CleartripUtils.hideProgressDialog(GetHotelBookingsActivity.this);
		}
	}

	private class HotelBookingItemClickListener implements AdapterView.OnItemClickListener {
		private final List<HotelBookingDetail> hotelBookingDetailList;
		private final Context mContext;
		private final String bookingListType;

		public HotelBookingItemClickListener(final List<HotelBookingDetail> hotelBookingDetailList, final Context mContext,String listType) {
			super();
			this.hotelBookingDetailList = hotelBookingDetailList;
			this.mContext = mContext;
			this.bookingListType = listType;
		}

		@Override
		public void onItemClick(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
			// position indexes the list captured at construction, which is the same list the
			// adapter shows.
			final HotelBookingDetail info = hotelBookingDetailList.get(position);
			attrs = new HashMap<String, String>();
			attrs.put("tripId", info.getTid());
			attrs.put("hotel_name", info.getHotelName());

			// CONFIRMED and WAITING taps get their own event names; every other type is logged
			// under a generic one.
			if(bookingListType.equals("CONFIRMED")){
				CleartripUtils.tagEventsToLocalytics("UPCOMING_CHECKIN_ITEM_CLICKED", attrs, localyticsSession, false,GetHotelBookingsActivity.this);
			}else if(bookingListType.equals("WAITING")){
				CleartripUtils.tagEventsToLocalytics("NEW_BOOKING_ITEM_CLICKED", attrs, localyticsSession, false,GetHotelBookingsActivity.this);
			}else{
				CleartripUtils.tagEventsToLocalytics("BOOKING_ITEM_CLICKED", attrs, localyticsSession, false,GetHotelBookingsActivity.this);
			}
				
			CleartripUtils.startHotelBookingDetailReviewActivity(GetHotelBookingsActivity.this, info,bookingListType);
		}
	}

	private class HotelBookingAdapter extends BaseAdapter {
		private final Context context;

		public HotelBookingAdapter(final Context context) {
			super();
			this.context = context;
		}

		/**
		 * Reads the inherited list directly, so replacing hotelBookingDetailList and then calling
		 * notifyDataSetChanged is what changes the rows.
		 */
		@Override
		public int getCount() {
			int size = 0;
			if (hotelBookingDetailList != null)
				size = hotelBookingDetailList.size();
			return size;
		}

		@Override
		public Object getItem(final int position) {
			HotelBookingDetail hotelBooking = null;
			if (hotelBookingDetailList != null)
				hotelBooking = hotelBookingDetailList.get(position);
			return hotelBooking;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View rowView = convertView;
			// A recycled row is reused as it is, and every field below is overwritten, so no text
			// from its previous booking remains.
			if (rowView == null) {
				rowView = LayoutInflater.from(context)
						.inflate(R.layout.activity_hotel_booking_list_item, parent, false);
			}

			final HotelBookingDetail hotelBooking = (HotelBookingDetail) getItem(position);
			final TextView hotelName = (TextView) rowView.findViewById(R.id.txt_hotel_name);
			final TextView roomRate = (TextView) rowView.findViewById(R.id.room_rate);
			final TextView noOfRooms = (TextView) rowView.findViewById(R.id.txt_guests_rooms);
			final TextView chkInChkOut = (TextView) rowView.findViewById(R.id.chk_in_out);
			final LinearLayout payAtHotel = (LinearLayout) rowView.findViewById(R.id.pay_at_hotel_holder);
			hotelName.setText(hotelBooking.getHotelName() +", " + hotelBooking.getCity());
			roomRate.setText(hotelBooking.getRoomRate());
			noOfRooms.setText(hotelBooking.getGuestsRoomsString());
			chkInChkOut.setText(hotelBooking.getChkinChkOutString());

			// Visibility is set in both branches because a recycled row may still be VISIBLE from
			// a pay-at-hotel booking. Only the exact status PAY_AT_HOTEL shows the holder.
			if(hotelBooking.getPaymentStatus().equals("PAY_AT_HOTEL")){
				payAtHotel.setVisibility(View.VISIBLE);
			}
			else{
				payAtHotel.setVisibility(View.GONE);
			}
			return rowView;
		}

	}

	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return false;
	}
	
	@Override
	public String getScreenName() {
		return "GET_HOTEL_BOOKINGS_ACTIVITY";
	}


}
