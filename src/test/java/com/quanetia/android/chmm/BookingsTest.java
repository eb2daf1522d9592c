/*
 * Drives the bookings screens against the local extranet server, which is reseeded before each
 * test. The flow tests sign in, open a list from a main-screen button, and check its counts after
 * confirming a booking, marking one as a no-show or refreshing. The detail test builds the detail
 * screen straight from intent extras, with no server call. It checks which action buttons show for
 * each payment status, reservation status and check-in day. The last test checks that a date-range
 * property changes the list, and it checks the booking model's text and JSON binding.
 */
package com.quanetia.android.chmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetia.android.chmm.activity.GetHotelBookingsActivity;
import com.quanetia.android.chmm.activity.HotelBookingDetailReviewActivity;
import com.quanetia.android.chmm.activity.MainActivity;
import com.quanetia.android.chmm.activity.SigninActivity;
import com.quanetia.android.chmm.model.HotelBookingDetail;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BookingsTest extends AppTestCase {

	/**
	 * awaitNext is needed because the main screen starts the list only once the server's answer
	 * has been handled.
	 */
	private static GetHotelBookingsActivity openList(MainActivity main, int button) {
		click(main, button);
		return awaitNext(main);
	}

	/**
	 * Asks the adapter for a fresh view of that position instead of reading a ListView child, so
	 * the check does not depend on the list having laid out its rows.
	 */
	private static View row(GetHotelBookingsActivity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.listView_hotelBookings_List);
		return view.getAdapter().getView(position, null, view);
	}

	/**
	 * The seed holds two new bookings. Confirming the first, Q1001 (pay at hotel), leaves one new
	 * booking, and the upcoming check-ins list then counts 3.
	 */
	@Test
	public void newBookingIsConfirmedAndMovesToUpcomingCheckins() {
		MainActivity main = signIn();
		GetHotelBookingsActivity list = openList(main, R.id.btnNewBookings);
		assertEquals("New bookings", text(list, R.id.textActionHeader));
		assertEquals("New bookings - 2", text(list, R.id.total_bookings));
		View first = row(list, 0);
		assertEquals("Harbour View Hotel, Mumbai", ((TextView) first.findViewById(R.id.txt_hotel_name)).getText().toString());
		assertEquals("2 guests, 1 room, 2 nights", ((TextView) first.findViewById(R.id.txt_guests_rooms)).getText().toString());
		// Only the first row is pay at hotel, so only its holder is visible.
		assertEquals(View.VISIBLE, first.findViewById(R.id.pay_at_hotel_holder).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.pay_at_hotel_holder).getVisibility());

		shadowOf((ListView) list.findViewById(R.id.listView_hotelBookings_List)).performItemClick(0);
		HotelBookingDetailReviewActivity detail = next(list);
		assertEquals("Q1001", text(detail, R.id.txt_trip_id));
		assertEquals("Pay at hotel", text(detail, R.id.txt_payment));
		assertEquals(View.GONE, detail.findViewById(R.id.buttonNoShow).getVisibility());
		click(detail, R.id.btnCallForDetails);
		// getNextStartedActivity also removes the dial intent from the queue, so the awaitNext
		// after Confirm sees the reloaded list and not the dialer.
		assertEquals("tel:02240000000", shadowOf(detail).getNextStartedActivity().getDataString());

		click(detail, R.id.buttonConfirm);
		// Confirming makes the detail screen start a fresh list and finish itself. The new list's
		// count drops from 2 to 1.
		GetHotelBookingsActivity reloaded = awaitNext(detail);
		assertEquals("Thanks for confirming the booking", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertEquals("New bookings - 1", text(reloaded, R.id.total_bookings));

		GetHotelBookingsActivity upcoming = openList(main, R.id.btnUpcomingCheckins);
		assertEquals("Upcoming check-ins", text(upcoming, R.id.textActionHeader));
		assertEquals("Upcoming check-ins - 3", text(upcoming, R.id.total_bookings));
	}

	/**
	 * The single sold-out booking has a check-in in the past, so the detail screen shows the
	 * check-in-passed text. Marking it as a no-show raises the no-show list to 2.
	 */
	@Test
	public void soldOutBookingIsMarkedNoShow() {
		MainActivity main = signIn();
		GetHotelBookingsActivity soldOut = openList(main, R.id.btnSoldoutBookings);
		assertEquals("Sold-out bookings - 1", text(soldOut, R.id.total_bookings));
		shadowOf((ListView) soldOut.findViewById(R.id.listView_hotelBookings_List)).performItemClick(0);
		HotelBookingDetailReviewActivity detail = next(soldOut);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_chkinPassed).getVisibility());
		click(detail, R.id.buttonNoShow);
		// The activity that the update starts is not checked; waiting for it only makes sure the
		// toast has been shown.
		awaitNext(detail);
		assertEquals("Thanks for updating the booking", ShadowToast.getTextOfLatestToast());

		GetHotelBookingsActivity noShow = openList(main, R.id.btnNoshowBookings);
		assertEquals("No-show bookings - 2", text(noShow, R.id.total_bookings));
	}

	@Test
	public void refreshReloadsEmptyListAlertsAndExpiredSessionSignsIn() throws Exception {
		MainActivity main = signIn();
		GetHotelBookingsActivity list = openList(main, R.id.btnNewBookings);
		// The refresh item uses an action view, so the tap goes to that view rather than through
		// onMenuItemSelected.
		optionsMenu(list).findItem(R.id.refreshBookingsMenuItem).getActionView().performClick();
		assertEquals("New bookings - 2", text(awaitNext(list), R.id.total_bookings));

		// After the reload the server no longer accepts the signed-in session. The next refresh
		// therefore starts the sign-in screen and finishes the list.
		server.load(SEED);
		optionsMenu(list).findItem(R.id.refreshBookingsMenuItem).getActionView().performClick();
		Intent signin = awaitNext(list).getIntent();
		assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
		assertTrue(list.isFinishing());

		// The second user's hotel has no upcoming check-ins.
		PreferencesManager.instance(main).setUserLoggedStatus(false);
		// With the logged status cleared just above, the launcher opens the sign-in screen again
		// for the second user.
		SigninActivity again = launchSignedOut();
		submit(again, "owner@hillinn.example", "hillinn456");
		waitUntil(again::isFinishing);
		// Keeps the controller so that recreate() can rebuild the main screen as a rotation would.
		ActivityController<MainActivity> hill = Robolectric.buildActivity(MainActivity.class,
				shadowOf(again).getNextStartedActivity()).setup();
		click(hill.get(), R.id.btnUpcomingCheckins);
		// The empty answer arrives asynchronously, so the test polls until the alert fragment has
		// been added.
		waitUntil(() -> alert(hill.get()) != null);
		assertEquals("No upcoming checkins", alert(hill.get()).getTitle());
		// Turning the screen re-creates the alert with its text.
		assertEquals("No upcoming checkins", alert(hill.recreate().get()).getTitle());
	}

	/**
	 * Null until the main screen has added the alert under that tag.
	 */
	private static AlertDialogManager alert(MainActivity main) {
		return (AlertDialogManager) main.getSupportFragmentManager().findFragmentByTag("HOTEL_BOOKING_LIST");
	}

	/**
	 * Check-in is given in days from today, so negative values put it in the past. The payment
	 * fields are fixed so that the payment text can be compared exactly.
	 */
	private static HotelBookingDetailReviewActivity detail(String reservation, String booking, String payment, int checkInDays) {
		Intent intent = new Intent().putExtra("reservationStatus", reservation).putExtra("bookingStatus", booking)
				.putExtra("paymentStatus", payment).putExtra("chkIn", day(checkInDays))
				.putExtra("paymentAmount_currency", "INR").putExtra("paymentAmount", "1200").putExtra("paymentDate", "01/12/2026");
		return Robolectric.buildActivity(HotelBookingDetailReviewActivity.class, intent).setup().get();
	}

	private static void assertButtons(HotelBookingDetailReviewActivity detail, int confirm, int noShow) {
		assertEquals(confirm, detail.findViewById(R.id.buttonConfirm).getVisibility());
		assertEquals(noShow, detail.findViewById(R.id.buttonNoShow).getVisibility());
	}

	/**
	 * A pay-at-hotel booking whose check-in has passed shows both buttons, while a prepaid one
	 * shows neither. Before check-in a prepaid booking shows only Confirm. RECONFIRM hides both
	 * and reads as CONFIRMED. Booking status "N" shows the no-show text instead of the
	 * check-in-passed text.
	 */
	@Test
	public void detailButtonsFollowStatusAndCheckInTime() {
		assertButtons(detail("WAITING", "B", "PAY_AT_HOTEL", -1), View.VISIBLE, View.VISIBLE);
		HotelBookingDetailReviewActivity prepaidPassed = detail("WAITING", "B", "PAID", -1);
		assertButtons(prepaidPassed, View.GONE, View.GONE);
		assertEquals("INR 1200 paid on 01/12/2026", text(prepaidPassed, R.id.txt_payment));
		assertButtons(detail("WAITING", "B", "PAID", 1), View.VISIBLE, View.GONE);
		HotelBookingDetailReviewActivity reconfirmed = detail("RECONFIRM", "B", "PAY_AT_HOTEL", 1);
		assertButtons(reconfirmed, View.GONE, View.GONE);
		assertEquals("CONFIRMED", text(reconfirmed, R.id.txt_reservation_status));
		HotelBookingDetailReviewActivity noShow = detail("SOLDOUT", "N", "PAY_AT_HOTEL", -2);
		assertButtons(noShow, View.GONE, View.GONE);
		assertEquals(View.VISIBLE, noShow.findViewById(R.id.txt_noShow).getVisibility());
		assertEquals(View.GONE, noShow.findViewById(R.id.txt_chkinPassed).getVisibility());
	}

	/**
	 * Setting new_bookings_date_range to 30 after sign-in takes effect when the list opens, so the
	 * count rises from the default 2 to 3.
	 */
	@Test
	public void listRangeFollowsPropertyAndTextsCount() throws Exception {
		MainActivity main = signIn();
		PreferencesManager.instance(main).setPropertyJson("{\"properties\":{\"new_bookings_date_range\":\"30\"}}");
		assertEquals("New bookings - 3", text(openList(main, R.id.btnNewBookings), R.id.total_bookings));

		HotelBookingDetail booking = new HotelBookingDetail();
		booking.setAdults("1");
		booking.setChildren("0");
		booking.setNumberOfRooms("3");
		booking.setNights("1");
		// The words follow the numbers: 1 adult plus 0 children gives "1 guest", 3 gives "rooms",
		// and 1 gives "night".
		assertEquals("1 guest, 3 rooms, 1 night", booking.getGuestsRoomsString());
		// Jackson binds the JSON key "cur", and both getters return that one value.
		HotelBookingDetail bound = new ObjectMapper().readValue("{\"cur\":\"INR\"}", HotelBookingDetail.class);
		assertEquals("INR", bound.getCurrency());
		assertEquals("INR", bound.getCur());
	}
}
