/*
 * Exercises rate calendars and the rate update form. showRates opens the calendar for a hotel's
 * first room type and first rate. update opens the form for one calendar day, edits two rate
 * fields and a date range, and feeds the form's result back to the calendar so its cells refresh.
 * Hotel 1 edits net rates and hotel 2 sell rates; the form shows this by enabling only those two
 * fields. The last test checks the input filter that bounds the rate fields.
 */
package com.quanetia.android.chmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.SpannedString;
import android.widget.EditText;

import com.quanetia.android.chmm.activity.GetRatesActivity;
import com.quanetia.android.chmm.activity.MainActivity;
import com.quanetia.android.chmm.activity.RateCalendarViewActivity;
import com.quanetia.android.chmm.activity.UpdateRateActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RatesTest extends AppTestCase {

	/**
	 * Checks first that Show is refused while no rate is picked, then picks one.
	 */
	private static RateCalendarViewActivity showRates(MainActivity main, int hotel) {
		click(main, R.id.btnUpdateRates);
		GetRatesActivity rates = next(main);
		pick(rates, R.id.hotel_drop_down, hotel);
		pick(rates, R.id.roomtype_drop_down, 1);
		click(rates, R.id.btnShowRates);
		assertEquals("Please pick a hotel, a room type and a rate", ShadowToast.getTextOfLatestToast());
		pick(rates, R.id.ratename_drop_down, 1);
		click(rates, R.id.btnShowRates);
		return awaitNext(rates);
	}

	/** Opens the form for the day that many days from today, sets the rates and range, and updates. */
	private static void update(RateCalendarViewActivity calendar, int day, int[] fields, String single, String dbl, int range) {
		// The cell click starts the form, which the test builds by hand from the started intent.
		cell(calendar, day).performClick();
		Intent form = shadowOf(calendar).getNextStartedActivity();
		UpdateRateActivity update = Robolectric.buildActivity(UpdateRateActivity.class, form).setup().get();
		for (int id : new int[] {R.id.txtSingleNetRate, R.id.txtDoubleNetRate, R.id.txtSingleSellRate, R.id.txtDoubleSellRate}) {
			// Only the two fields passed in fields may be enabled; the other two must be disabled.
			boolean editable = id == fields[0] || id == fields[1];
			assertEquals(editable, update.findViewById(id).isEnabled());
		}
		((EditText) update.findViewById(fields[0])).setText(single);
		((EditText) update.findViewById(fields[1])).setText(dbl);
		pick(update, R.id.rate_date_range_drop_down, range);
		click(update, R.id.btnUpdateRate);
		waitUntil(update::isFinishing);
		assertEquals("Rate updated", ShadowToast.getTextOfLatestToast());
		// receiveResult hands the form's result code and data to the calendar as the answer to the
		// intent it started.
		shadowOf(calendar).receiveResult(form, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
	}

	@Test
	public void netRatesChangeForTheDateAndTheNextTwoDays() {
		RateCalendarViewActivity calendar = showRates(signIn(), 1);
		// A cell shows the single rate, a line break and the double rate.
		assertEquals("3000\n3500", cell(calendar, 1).getText().toString());
		// Range position 2 covers day 1 and the two days after it, so days 1 to 3 change while
		// days 0 and 4 keep 3000 and 3500.
		update(calendar, 1, new int[] {R.id.txtSingleNetRate, R.id.txtDoubleNetRate}, "3100", "3650", 2);
		for (int day = 1; day <= 3; day++) {
			assertEquals("3100\n3650", cell(calendar, day).getText().toString());
		}
		assertEquals("3000\n3500", cell(calendar, 0).getText().toString());
		assertEquals("3000\n3500", cell(calendar, 4).getText().toString());
	}

	@Test
	public void sellRateHotelEditsSellRatesOverTenMoreDays() {
		RateCalendarViewActivity calendar = showRates(signIn(), 2);
		assertEquals("3000\n3400", cell(calendar, 0).getText().toString());
		// Range position 4 from day 0 reaches day 10, ten days on, and day 11 keeps the old rates.
		update(calendar, 0, new int[] {R.id.txtSingleSellRate, R.id.txtDoubleSellRate}, "2800", "3300", 4);
		assertEquals("2800\n3300", cell(calendar, 10).getText().toString());
		assertEquals("3000\n3400", cell(calendar, 11).getText().toString());
	}

	@Test
	public void hotelWithoutRoomTypesClearsThePickedRate() {
		MainActivity main = signIn();
		addHotelWithoutRoomTypes(main);
		click(main, R.id.btnUpdateRates);
		GetRatesActivity rates = next(main);
		pick(rates, R.id.hotel_drop_down, 1);
		pick(rates, R.id.roomtype_drop_down, 1);
		pick(rates, R.id.ratename_drop_down, 1);
		// Hotel 3, added without room types, must clear the rate picked for hotel 1, so Show is
		// refused.
		pick(rates, R.id.hotel_drop_down, 3);
		click(rates, R.id.btnShowRates);
		assertEquals("Please pick a hotel, a room type and a rate", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void calendarFindsRatesInAnyLanguage() {
		MainActivity main = signIn();
		Locale english = Locale.getDefault();
		// With a Japanese default locale the calendar must still find the rate for its dates. The
		// finally block restores the default so later tests are not affected.
		Locale.setDefault(Locale.JAPANESE);
		try {
			assertEquals("3000\n3500", cell(showRates(main, 1), 1).getText().toString());
		} finally {
			Locale.setDefault(english);
		}
	}

	@Test
	public void formWithoutRateModeEditsSellRates() {
		// Without a rate mode extra the form falls back to sell rates.
		UpdateRateActivity update = Robolectric.buildActivity(UpdateRateActivity.class,
				new Intent().putExtra("HotelId", 101).putExtra("rateDate", day(1))).setup().get();
		assertFalse(update.findViewById(R.id.txtSingleNetRate).isEnabled());
		assertTrue(update.findViewById(R.id.txtSingleSellRate).isEnabled());
	}

	@Test
	public void rateFieldsTakeOnlyOneToOneHundredThousand() {
		// The filter returns null to accept and an empty string to reject. "5" in "12" at position
		// 1 gives 152, which is accepted. 0 is below 1, "1" after "10000" gives 100001, and "x" is
		// not a number, so all three are rejected.
		InputFilterMinMax filter = new InputFilterMinMax("1", "100000");
		assertNull(filter.filter("5", 0, 1, new SpannedString("12"), 1, 1));
		assertNull(filter.filter("100000", 0, 6, new SpannedString(""), 0, 0));
		assertEquals("", filter.filter("0", 0, 1, new SpannedString(""), 0, 0));
		assertEquals("", filter.filter("1", 0, 1, new SpannedString("10000"), 5, 5));
		assertEquals("", filter.filter("x", 0, 1, new SpannedString("1"), 1, 1));
	}
}
