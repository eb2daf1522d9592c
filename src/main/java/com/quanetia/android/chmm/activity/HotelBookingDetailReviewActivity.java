/*
 * Shows one hotel booking from the launching intent's extras, chooses which action buttons and
 * notices to show, and posts a reservation status change to a server. onCreate reads the extras
 * and fills the views. It treats check-in as passed from 14:00 on the check-in date, and that
 * flag, together with the payment, booking and reservation statuses, sets which controls are
 * visible. One click listener routes taps to analytics tagging and to confirm or noShow, which
 * show a progress overlay and then call updateHotelBooking. onResume builds the attrs map that the
 * click tags send, so the id, tripId and hotelName fields set in onCreate are needed by those
 * later calls.
 */
package com.quanetia.android.chmm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.HotelBookingConfirmationAPIResponseHandler;
import com.quanetia.android.chmm.ProgressHUD;
import com.quanetia.android.chmm.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class HotelBookingDetailReviewActivity extends BaseActivity {
	private String id;
	private String tripId;
	private String hotelName;
	/**
	 * The chkIn extra is expected as dd/MM/yyyy; onCreate appends " 14:00:00" so it fits this
	 * pattern.
	 */
	private final SimpleDateFormat chkInDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_booking_detail_review);
		setUpActionBarHeader(getString(R.string.title_activity_hotel_booking_detail_review),"");
		
		Intent intent = getIntent();
		// Reads the same "reservationStatus" key as the local variable below; this inherited field
		// is handed to the response handler in updateHotelBooking.
		bookingListType = intent.getExtras().getString("reservationStatus");
		// Sent as the "id" request parameter whenever the status is updated.
		id = intent.getExtras().getString("id");
		tripId = intent.getExtras().getString("tripId");
		hotelName = intent.getExtras().getString("hotel_name");
		String voucherNo = intent.getExtras().getString("voucherNo");
		String bookingTime = intent.getExtras().getString("bookingTime");
		String hotelCity = intent.getExtras().getString("city");
		String roomType = intent.getExtras().getString("room_type");
		String roomRate = intent.getExtras().getString("room_rate");
		
		String chkIn = intent.getExtras().getString("chkIn");
		String chkOut = intent.getExtras().getString("chkOut");
		String rooms = intent.getExtras().getString("number_of_rooms");
		String nights = intent.getExtras().getString("number_of_nights");
		String guests = intent.getExtras().getString("number_of_guests");
		String amount = intent.getExtras().getString("amount");
		String amountCur = intent.getExtras().getString("amount_currency");
		String paymentStatus = intent.getExtras().getString("paymentStatus");
		String paymentAmount = intent.getExtras().getString("paymentAmount");
		
		String paymentAmountCur = intent.getExtras().getString("paymentAmount_currency");
		String paymentDate = intent.getExtras().getString("paymentDate");
		String bookingStatus = intent.getExtras().getString("bookingStatus");
		String reservationStatus = intent.getExtras().getString("reservationStatus");
		String guestName = intent.getExtras().getString("guestName");
		String guestContact = intent.getExtras().getString("guestContact");
		
		Button btnConfirm = (Button) findViewById(R.id.buttonConfirm);
        Button btnNoShow = (Button) findViewById(R.id.buttonNoShow);
        Button btnCall = (Button) findViewById(R.id.btnCallForDetails);
        TextView tripIdText = (TextView) findViewById(R.id.txt_trip_id);
        TextView voucherNoText = (TextView) findViewById(R.id.txt_voucher_no);
        TextView bookingTimeText = (TextView) findViewById(R.id.txt_booking_time);
        
        TextView nameText = (TextView) findViewById(R.id.txt_hotel_name);
        TextView roomTypeText = (TextView) findViewById(R.id.txt_room_type);
        TextView roomRateText = (TextView) findViewById(R.id.txt_room_rate);
        TextView chkInText = (TextView) findViewById(R.id.txt_chkin);
        TextView chkOutText = (TextView) findViewById(R.id.txt_chkout);
        TextView roomsText = (TextView) findViewById(R.id.txt_rooms);
        TextView noOfNights = (TextView) findViewById(R.id.txt_no_of_nights);
        TextView noOfGuests = (TextView) findViewById(R.id.txt_no_of_guests);
        TextView amountText = (TextView) findViewById(R.id.txt_total_amt);
        
        TextView chkinPassedText = (TextView) findViewById(R.id.txt_chkinPassed);
        TextView noshowText = (TextView) findViewById(R.id.txt_noShow);
        TextView reservationStatusText = (TextView) findViewById(R.id.txt_reservation_status);
        TextView guestNameText = (TextView) findViewById(R.id.txt_guest_name);
        TextView guestNumberText = (TextView) findViewById(R.id.txt_guest_number);
        LinearLayout roomTypeLayout= (LinearLayout) findViewById(R.id.room_type_container);
        LinearLayout roomRateLayout= (LinearLayout) findViewById(R.id.room_rate_container);
        LinearLayout guestNumberLayout = (LinearLayout) findViewById(R.id.guest_number_container);
        TextView paymentText = (TextView) findViewById(R.id.txt_payment);
        
        // Stays false if parsing fails (for example a null chkIn gives "null 14:00:00"), so an
        // unparsable date hides the no-show button and leaves confirm available.
        boolean hasChkInPassed = false;
        try {
            Date checkInDate = chkInDateFormat.parse(chkIn + " 14:00:00");
            if(checkInDate.before(Calendar.getInstance().getTime()))
            	hasChkInPassed = true;
        } catch(ParseException ex) {
    		Log.e("INVENTORY", ex.getMessage(), ex);
        }
        
        // A null or empty room type hides the whole row, label included, instead of showing a
        // blank value.
        if(!TextUtils.isEmpty(roomType))
        	roomTypeText.setText(roomType);
        else
        	roomTypeLayout.setVisibility(View.GONE);
    	
    	if(!TextUtils.isEmpty(roomRate))
        	roomRateText.setText(roomRate);
        else
        	roomRateLayout.setVisibility(View.GONE);
    	
    	// paymentStatus and bookingStatus must be non-null because equals is called on them.
    	// No-show is offered only for pay-at-hotel bookings not already marked "N" whose check-in
    	// time has passed.
    	if(paymentStatus.equals("PAY_AT_HOTEL") && !bookingStatus.equals("N") && hasChkInPassed)
    		btnNoShow.setVisibility(View.VISIBLE);
    	else
			btnNoShow.setVisibility(View.GONE);
    	
    	// Confirm needs a reservation not yet CONFIRMED or RECONFIRM and a booking not marked "N".
    	// It also needs either pay-at-hotel or a check-in time still ahead. A prepaid booking
    	// after check-in hides it, while a pay-at-hotel booking after check-in shows both confirm
    	// and no-show.
    	if(!reservationStatus.equals("CONFIRMED") && !reservationStatus.equals("RECONFIRM") && !bookingStatus.equals("N") && (paymentStatus.equals("PAY_AT_HOTEL") || !hasChkInPassed))
    		btnConfirm.setVisibility(View.VISIBLE);
    	else
    		btnConfirm.setVisibility(View.GONE);
		
		// The "N" notice and the check-in-passed notice are exclusive, so at most one of them is
		// visible.
		if(bookingStatus.equals("N")) {
			chkinPassedText.setVisibility(View.GONE);
			noshowText.setVisibility(View.VISIBLE);
		} else {
			noshowText.setVisibility(View.GONE);
			if(hasChkInPassed)
				chkinPassedText.setVisibility(View.VISIBLE);
			else
				chkinPassedText.setVisibility(View.GONE);
		}
    	
    	String paymentStr;
		// With PAID, currency "INR", amount "2500" and a payment date D, the text reads "INR 2500
		// paid on D"; any status other than PAY_AT_HOTEL or PAID shows "Pending".
		if(paymentStatus.equals("PAY_AT_HOTEL")) {
			paymentStr = "Pay at hotel";
		} 
		else if(paymentStatus.equals("PAID")){
			paymentStr = paymentAmountCur + " " + paymentAmount + " paid on " + paymentDate;
		}
		else{
			paymentStr = "Pending";
		}
		paymentText.setText(paymentStr);
		
		tripIdText.setText(tripId);
		voucherNoText.setText(voucherNo);
		bookingTimeText.setText(bookingTime);
		// String concatenation turns a missing city into the text "null".
		nameText.setText(hotelName + ", " + hotelCity);
		chkInText.setText(chkIn);
		chkOutText.setText(chkOut);
		roomsText.setText(rooms);
		noOfNights.setText(nights);
		noOfGuests.setText(guests);
		amountText.setText(amount + " " + amountCur);
		reservationStatusText.setText(reservationStatus);
		// RECONFIRM is displayed as CONFIRMED; every other status is shown exactly as received.
		if(reservationStatus.equals("RECONFIRM"))
			reservationStatusText.setText("CONFIRMED");
		guestNameText.setText(guestName);
		
		// A single listener serves all four clickable views and dispatches on view id.
		HotelBookingDetailOnClickListener clickListener = new HotelBookingDetailOnClickListener();
		
		// The guest number is clickable only when present; otherwise its whole row is hidden.
		if(!TextUtils.isEmpty(guestContact)) {
			guestNumberText.setText(guestContact);
			guestNumberText.setOnClickListener(clickListener);
		}
		else
			guestNumberLayout.setVisibility(View.GONE);
		
		btnConfirm.setOnClickListener(clickListener);
		btnNoShow.setOnClickListener(clickListener);
		btnCall.setOnClickListener(clickListener);
	}
	
	@Override
	public String getScreenName() {
		return "HOTEL_BOOKING_DETAIL_REVIEW_ACTIVITY";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume so the click tags carry this booking's trip id and hotel name;
		// the view event itself is tagged with null attributes.
		attrs = new HashMap<String, String>();
		attrs.put("tripId", tripId);
		attrs.put("hotel_name", hotelName);
		//Tag the view event to localytics
		CleartripUtils.tagEventsToLocalytics("BOOKING_DETAIL_VIEWED", null,this.localyticsSession, false ,this);
		
	}
	
	private class HotelBookingDetailOnClickListener implements View.OnClickListener {

        public void onClick(final View v) {
        	// Tapping the guest number only records an analytics event; nothing else happens for
        	// it here.
        	int viewId = v.getId();
            switch(viewId) {
            case R.id.buttonConfirm:
                CleartripUtils.tagEventsToLocalytics("CONFIRM_BOOKING_BUTTON_CLICKED", HotelBookingDetailReviewActivity.this.attrs ,HotelBookingDetailReviewActivity.this.localyticsSession, false ,HotelBookingDetailReviewActivity.this);
                // asyncHttpClient is the inherited client, also passed through to
                // updateHotelBooking.
                confirm(asyncHttpClient, HotelBookingDetailReviewActivity.this);
                break;
            case R.id.buttonNoShow:
                CleartripUtils.tagEventsToLocalytics("NOSHOW_BOOKING_BUTTON_CLICKED", HotelBookingDetailReviewActivity.this.attrs,HotelBookingDetailReviewActivity.this.localyticsSession, false ,HotelBookingDetailReviewActivity.this);
                noShow(asyncHttpClient, HotelBookingDetailReviewActivity.this);//Clicking on this Button, the Booking status will be marked as 'NoShow'
                break;
            case R.id.btnCallForDetails:
                CleartripUtils.tagEventsToLocalytics("CALL_US_BUTTON_CLICKED", HotelBookingDetailReviewActivity.this.attrs ,HotelBookingDetailReviewActivity.this.localyticsSession, false ,HotelBookingDetailReviewActivity.this);
                callFulfillment();
                break;
            case R.id.txt_guest_number:
            	CleartripUtils.tagEventsToLocalytics("BOOKING_DETAIL_CUSTOMER_NUMBER_CLICKED", HotelBookingDetailReviewActivity.this.attrs ,
    					HotelBookingDetailReviewActivity.this.localyticsSession, false ,HotelBookingDetailReviewActivity.this);
            	break;
            default:
            }
        }
    }
	
	/**
	 * Shows the confirming overlay before the request starts, then posts status CONFIRMED to the
	 * confirmation URL.
	 */
	public void confirm(final AsyncHttpClient asyncHttpClient, final Activity callingActivity) {
		ProgressHUD.show(this, getString(R.string.toast_confirming), true, false);
        updateHotelBooking(asyncHttpClient, callingActivity, "CONFIRMED");
	}
	
	/**
	 * Uses the generic updating message; NO_SHOW is the one status routed to its own URL.
	 */
	public void noShow(final AsyncHttpClient asyncHttpClient, final Activity callingActivity) {
		ProgressHUD.show(this, getString(R.string.toast_updating), true, false);
        updateHotelBooking(asyncHttpClient, callingActivity, "NO_SHOW");
	}
	
	/**
	 * Posts SOLDOUT to the same confirmation URL as CONFIRMED.
	 */
	public void soldOut(final AsyncHttpClient asyncHttpClient, final Activity callingActivity) {
		ProgressHUD.show(this, getString(R.string.toast_updating), true, false);
        updateHotelBooking(asyncHttpClient, callingActivity, "SOLDOUT");
	}
	
	/**
	 * The request carries only the booking id and the new status. Whatever the outcome, the
	 * handler receives the status and the list type read in onCreate.
	 */
	public void updateHotelBooking(final AsyncHttpClient asyncHttpClient, final Activity callingActivity, String status) {
		RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("reservationStatus", status);
        
        String updateBookingUrl;
        // NO_SHOW goes to the mark-for-no-show URL; every other status goes to the booking
        // confirmation URL.
        if(status.equals("NO_SHOW"))
        	updateBookingUrl = callingActivity.getResources().getString(R.string.mark_for_no_show_url);
        else
        	updateBookingUrl = callingActivity.getResources().getString(R.string.hotel_booking_confirmation_api_url);
        
        // The status goes into the handler both through its constructor and through setResStatus.
        HotelBookingConfirmationAPIResponseHandler handler = new HotelBookingConfirmationAPIResponseHandler(this, status, bookingListType);
        handler.setResStatus(status);
        // addHeader stores the header on the shared client, so it also applies to later requests
        // made with that client.
        asyncHttpClient.addHeader("Accept", "text/json");
        asyncHttpClient.post(updateBookingUrl, params, handler);
	}

	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return false;
	}
}
