/*
 * Handles the server's answer to a booking confirm or update request issued from the booking
 * review screen. Both outcomes hide the shared progress HUD and show a toast whose wording depends
 * on whether resStatus is "CONFIRMED". Success also asks the screen to reload its booking list for
 * the stored list type. resStatus is read when the response arrives, so a setResStatus call before
 * then changes the message.
 */
package com.quanetia.android.chmm;

import android.app.Activity;

import com.quanetia.android.chmm.activity.HotelBookingDetailReviewActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class HotelBookingConfirmationAPIResponseHandler extends AsyncHttpResponseHandler {

	private String resStatus;
	private final Activity caller;
	private final String listType;

	/**
	 * The activity is kept as a plain Activity and cast back to the review screen when the list is
	 * reloaded.
	 */
	public HotelBookingConfirmationAPIResponseHandler(HotelBookingDetailReviewActivity hotelBookingDetailActivity, String resStatus, String listType) {
		this.caller = hotelBookingDetailActivity;
		this.resStatus = resStatus;
		this.listType = listType;
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		CleartripUtils.hideProgressDialog(caller);

		if (resStatus.equals("CONFIRMED")) {
			CleartripUtils.showToast(caller, caller.getString(R.string.toast_thanks_for_confirming));
		} else {
			CleartripUtils.showToast(caller, caller.getString(R.string.toast_thanks_for_updating));
		}
		((HotelBookingDetailReviewActivity) caller).getHotelBookingsList(listType, caller, null,null);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		CleartripUtils.hideProgressDialog(caller);
		if (resStatus.equals("CONFIRMED")) {
			CleartripUtils.showToast(caller, caller.getString(R.string.toast_couldnt_confirm_booking));
		} else {
			CleartripUtils.showToast(caller, caller.getString(R.string.toast_couldnt_update_booking));
		}
	}

	public String getResStatus() {
		return resStatus;
	}

	public void setResStatus(String resStatus) {
		this.resStatus = resStatus;
	}
}
