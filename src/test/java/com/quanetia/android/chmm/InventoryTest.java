/*
 * Drives the inventory screens: picking a hotel and a room type, the month grid of room counts,
 * and the update form. The form writes a count over a date range, for one room type or for all of
 * them, and its result refreshes the grid in place. The grid tests build the calendar without
 * signing in. They check how the grid pages within its window, which days are greyed, and month
 * lengths in a leap year. Grid items are strings such as "5-WHITE-March-2026": the day, a colour,
 * then the date.
 */
package com.quanetia.android.chmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanetia.android.chmm.activity.GetInventoryActivity;
import com.quanetia.android.chmm.activity.InventoryCalendarViewActivity;
import com.quanetia.android.chmm.activity.MainActivity;
import com.quanetia.android.chmm.activity.UpdateInventoryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InventoryTest extends AppTestCase {

	/**
	 * Writes the day without a leading zero, as the grid items do. For example, the 5th of March
	 * 2026 gives "5-March-2026".
	 */
	private static final SimpleDateFormat CELL = new SimpleDateFormat("d-MMMM-yyyy", Locale.ENGLISH);

	private static GetInventoryActivity openInventory(MainActivity main) {
		click(main, R.id.btnUpdateInventory);
		return next(main);
	}

	/**
	 * Position 0 of a spinner counts as nothing picked: clicking Show with the spinners left there
	 * gives the prompt toast.
	 */
	private static InventoryCalendarViewActivity show(GetInventoryActivity inventory, int hotel, int roomType) {
		pick(inventory, R.id.hotel_drop_down, hotel);
		pick(inventory, R.id.roomtype_drop_down, roomType);
		click(inventory, R.id.btnShowInventory);
		return awaitNext(inventory);
	}

	/**
	 * Collects the adapter's raw item strings rather than the rendered cells, so that the colour
	 * can be read.
	 */
	private static List<String> cells(Activity calendar) {
		ListAdapter adapter = ((GridView) calendar.findViewById(R.id.calendar)).getAdapter();
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			cells.add((String) adapter.getItem(i));
		}
		return cells;
	}

	/**
	 * Deluxe has 5 rooms today and tomorrow. Setting 3 from today to tomorrow changes those two
	 * days, and the day after stays at 5.
	 */
	@Test
	public void changedRoomsShowOnTheCalendar() {
		MainActivity main = signIn();
		GetInventoryActivity inventory = openInventory(main);
		click(inventory, R.id.btnShowInventory);
		assertEquals("Please pick a hotel and a room type", ShadowToast.getTextOfLatestToast());

		InventoryCalendarViewActivity calendar = show(inventory, 1, 1);
		assertEquals("Deluxe", text(calendar, R.id.txtRoomTypeName));
		assertEquals("5", cell(calendar, 0).getText().toString());
		assertEquals("5", cell(calendar, 1).getText().toString());

		cell(calendar, 0).performClick();
		Intent form = shadowOf(calendar).getNextStartedActivity();
		// The form is built from the intent that the cell click started, so its result can later
		// be handed back to the calendar.
		UpdateInventoryActivity update = Robolectric.buildActivity(UpdateInventoryActivity.class, form).setup().get();
		assertEquals("5", text(update, R.id.txtNoOfrooms));
		assertEquals("24", text(update, R.id.txtReleaseHours));
		((TextView) update.findViewById(R.id.txtNoOfrooms)).setText("3");
		Calendar to = Calendar.getInstance();
		to.add(Calendar.DATE, 1);
		// Tapping the To field opens a date picker. Setting tomorrow and pressing OK, then idling
		// the looper, lets its listener write the date into the field.
		click(update, R.id.txtToDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(day(1), text(update, R.id.txtToDate));
		click(update, R.id.btnUpdateInventory);
		waitUntil(update::isFinishing);
		assertEquals("Inventory updated", ShadowToast.getTextOfLatestToast());

		// Delivers the form's result as onActivityResult would, and the calendar then shows the
		// new counts without reopening.
		shadowOf(calendar).receiveResult(form, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		assertEquals("3", cell(calendar, 0).getText().toString());
		assertEquals("3", cell(calendar, 1).getText().toString());
		assertEquals("5", cell(calendar, 2).getText().toString());
		click(calendar, R.id.btnCancel);
		assertTrue(calendar.isFinishing());
	}

	/**
	 * The hotel added at position 3 has no room types. Switching to it must drop the room type
	 * picked for hotel 1, so Show still asks for a pick.
	 */
	@Test
	public void hotelWithoutRoomTypesClearsThePickedRoom() {
		MainActivity main = signIn();
		addHotelWithoutRoomTypes(main);
		GetInventoryActivity inventory = openInventory(main);
		pick(inventory, R.id.hotel_drop_down, 1);
		pick(inventory, R.id.roomtype_drop_down, 1);
		pick(inventory, R.id.hotel_drop_down, 3);
		click(inventory, R.id.btnShowInventory);
		assertEquals("Please pick a hotel and a room type", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Setting 0 on day 3 with all room types chosen also sets Suite's day 3 to 0, while its day 4
	 * keeps the seeded 2.
	 */
	@Test
	public void allRoomTypesGetTheUpdate() {
		MainActivity main = signIn();
		GetInventoryActivity inventory = openInventory(main);
		InventoryCalendarViewActivity calendar = show(inventory, 1, 1);
		cell(calendar, 3).performClick();
		UpdateInventoryActivity update = Robolectric.buildActivity(UpdateInventoryActivity.class,
				shadowOf(calendar).getNextStartedActivity()).setup().get();
		((TextView) update.findViewById(R.id.txtNoOfrooms)).setText("0");
		click(update, R.id.radioAllRoomTypes);
		click(update, R.id.btnUpdateInventory);
		waitUntil(update::isFinishing);

		InventoryCalendarViewActivity suite = show(openInventory(main), 1, 2);
		assertEquals("Suite", text(suite, R.id.txtRoomTypeName));
		assertEquals("0", cell(suite, 3).getText().toString());
		assertEquals("2", cell(suite, 4).getText().toString());
	}

	/**
	 * Built with no extras, the calendar shows the current month, and Previous starts disabled.
	 * Days before the 1st pad the first row as grey cells, DAY_OF_WEEK minus 1 of them with Sunday
	 * first. If the 1st falls on a Wednesday, there are 3 grey cells and the 5th sits at index 3 +
	 * 5 - 1 = 7. Yesterday is grey and today is white.
	 */
	@Test
	public void gridPagesWithinItsWindowAndGreysClosedDays() {
		Calendar today = Calendar.getInstance();
		InventoryCalendarViewActivity calendar = Robolectric.buildActivity(InventoryCalendarViewActivity.class).setup().get();
		assertFalse(calendar.findViewById(R.id.prevMonth).isEnabled());
		List<String> cells = cells(calendar);
		assertEquals(0, cells.size() % 7);
		Calendar first = (Calendar) today.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int leading = first.get(Calendar.DAY_OF_WEEK) - 1;
		for (int i = 0; i < leading; i++) {
			assertTrue(cells.get(i), cells.get(i).contains("-GREY-"));
		}
		int day = today.get(Calendar.DAY_OF_MONTH);
		if (day > 1) {
			assertTrue(cells.get(leading + day - 2).startsWith((day - 1) + "-GREY-"));
		}
		assertEquals(day + "-WHITE-" + CELL.format(today.getTime()).substring(String.valueOf(day).length() + 1),
				cells.get(leading + day - 1));

		click(calendar, R.id.nextMonth);
		assertTrue(calendar.findViewById(R.id.nextMonth).isEnabled());
		click(calendar, R.id.nextMonth);
		// The month two ahead is the last one, open only before today's day number.
		assertFalse(calendar.findViewById(R.id.nextMonth).isEnabled());
		// Only days before today's day number stay open in the last month. With today the 20th,
		// its 20th and later are grey.
		cells = cells(calendar);
		Calendar last = (Calendar) today.clone();
		last.set(Calendar.DAY_OF_MONTH, 1);
		last.add(Calendar.MONTH, 2);
		// Formatting the 1st gives "1-Month-yyyy", and substring(2) drops the "1-". The tail then
		// matches only that month's own days and skips the padding from neighbouring months.
		String tail = "-" + CELL.format(last.getTime()).substring(2);
		for (String cell : cells) {
			if (cell.endsWith(tail)) {
				int d = Integer.parseInt(cell.substring(0, cell.indexOf('-')));
				assertEquals(cell, d >= day, cell.contains("-GREY-"));
			}
		}
		// Two steps back return to the current month, where Previous is disabled again.
		click(calendar, R.id.prevMonth);
		click(calendar, R.id.prevMonth);
		assertFalse(calendar.findViewById(R.id.prevMonth).isEnabled());
	}

	/**
	 * Month is 0-based. Counting the items that end in that month's name and year leaves out the
	 * padding, so January 2028 gives 31 days and February 2028 gives 29.
	 */
	@Test
	public void monthLengthsFollowLeapYears() {
		for (int[] monthDays : new int[][] {{0, 31}, {1, 29}}) {
			Intent intent = new Intent().putExtra("Month", monthDays[0]).putExtra("Year", 2028);
			List<String> cells = cells(Robolectric.buildActivity(InventoryCalendarViewActivity.class, intent).setup().get());
			String month = monthDays[0] == 0 ? "January" : "February";
			int days = 0;
			for (String cell : cells) {
				if (cell.endsWith("-" + month + "-2028")) {
					days++;
				}
			}
			assertEquals(month, monthDays[1], days);
		}
	}
}
