/*
 * Follows the promotions flow from the main screen: picking a hotel, listing the hotel's
 * promotions grouped by status, opening one in the create or detail form, and creating, updating,
 * activating and deactivating promotions against the test server. rows flattens the list adapter
 * into strings, so a whole list compares in one assertion. open finds a promotion by id in those
 * strings and taps its row. Each submit finishes the form and opens a freshly loaded list, which
 * the next step reads again. Promotions 401 to 403 exist at the start, and each test's new
 * promotions come back as 405 and up.
 */
package com.quanetia.android.chmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quanetia.android.chmm.activity.GetPromotionsActivity;
import com.quanetia.android.chmm.activity.MainActivity;
import com.quanetia.android.chmm.activity.PromotionCreateActivity;
import com.quanetia.android.chmm.activity.PromotionsListActivity;
import com.quanetia.android.chmm.activity.SigninActivity;
import com.quanetia.android.chmm.model.Promotion;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PromotionsTest extends AppTestCase {

	/**
	 * Picks the hotel at drop-down position 1 but does not press Show, so each caller chooses
	 * between listing and creating.
	 */
	private static GetPromotionsActivity openPromotions(MainActivity main) {
		click(main, R.id.btnPromotions);
		GetPromotionsActivity promotions = next(main);
		pick(promotions, R.id.hotel_drop_down, 1);
		return promotions;
	}

	/** The list's rows: group titles and promotion names, each with the promotion's id or the title. */
	private static List<String> rows(PromotionsListActivity list) {
		// Each item is a Promotion. A TITLE row is a group header shown by name alone, such as
		// "Active - 1"; the other rows show id and name, such as "401 Early bird 15% off".
		ListAdapter adapter = ((ListView) list.findViewById(R.id.listView_promotions_List)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Promotion promotion = (Promotion) adapter.getItem(i);
			rows.add("TITLE".equals(promotion.getTy()) ? promotion.getNm() : promotion.getId() + " " + promotion.getNm());
		}
		return rows;
	}

	private static PromotionCreateActivity open(PromotionsListActivity list, String id) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			// Matching the id with a trailing space keeps "40" from matching "401".
			if (rows.get(i).startsWith(id + " ")) {
				shadowOf((ListView) list.findViewById(R.id.listView_promotions_List)).performItemClick(i);
				return awaitNext(list);
			}
		}
		// The error lists the rows, so a failure shows what the list did hold.
		throw new AssertionError(id + " not in " + rows);
	}

	@Test
	public void promotionsAreGroupedAndOpenInDetail() {
		MainActivity main = signIn();
		click(main, R.id.btnPromotions);
		GetPromotionsActivity promotions = next(main);
		click(promotions, R.id.btnShowPromotions);
		// Without a hotel the Show button only shows a toast and the screen stays.
		assertEquals("Please pick a hotel", ShadowToast.getTextOfLatestToast());
		pick(promotions, R.id.hotel_drop_down, 1);
		click(promotions, R.id.btnShowPromotions);
		PromotionsListActivity list = awaitNext(promotions);
		// Groups come in the order Active, Inactive, Expired, and each header carries its count.
		assertEquals("[Active - 1, 401 Early bird 15% off, Inactive - 1, 402 Last minute deal, Expired - 1, 403 Stay 3 to 7 nights]",
				rows(list).toString());

		PromotionCreateActivity detail = open(list, "401");
		assertEquals("Promotion detail", text(detail, R.id.textActionHeader));
		assertEquals("30", text(detail, R.id.txtEarlyBirdDaysFrom));
		assertEquals("90", text(detail, R.id.txtEarlyBirdDaysTo));
		assertEquals("15", text(detail, R.id.txtDiscount));
		assertEquals("Free cancellation up to 24 hours before check-in", text(detail, R.id.txtSelectedPolicy));
		// An active promotion offers deactivation and hides activation.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnDeactivatePromotion).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btnActivatePromotion).getVisibility());

		// The expired minimum-stay promotion shows its nights as entered, and no activation.
		PromotionCreateActivity expired = open(list, "403");
		assertEquals("3", text(expired, R.id.txtMinimumStayNightsFrom));
		assertEquals("7", text(expired, R.id.txtMinimumStayNightsTo));
		// The expired promotion still offers deactivation.
		assertEquals(View.VISIBLE, expired.findViewById(R.id.btnDeactivatePromotion).getVisibility());
	}

	@Test
	public void detailUpdatesDeactivatesAndActivates() {
		GetPromotionsActivity promotions = openPromotions(signIn());
		click(promotions, R.id.btnShowPromotions);
		PromotionsListActivity list = awaitNext(promotions);

		PromotionCreateActivity earlyBird = open(list, "401");
		// Deactivating finishes the form and opens a new list. The Active group, now empty, has no
		// header, and Inactive counts 2, with 401 before 402.
		click(earlyBird, R.id.btnDeactivatePromotion);
		list = awaitNext(earlyBird);
		assertEquals("Promotion updated", ShadowToast.getTextOfLatestToast());
		assertTrue(earlyBird.isFinishing());
		assertEquals("[Inactive - 2, 401 Early bird 15% off, 402 Last minute deal, Expired - 1, 403 Stay 3 to 7 nights]",
				rows(list).toString());

		PromotionCreateActivity lastMinute = open(list, "402");
		assertEquals(View.VISIBLE, lastMinute.findViewById(R.id.btnActivatePromotion).getVisibility());
		click(lastMinute, R.id.btnActivatePromotion);
		list = awaitNext(lastMinute);
		// After 402 is activated, Active becomes the first group again, with a count of 1.
		assertEquals("Active - 1", rows(list).get(0));
		assertEquals("402 Last minute deal", rows(list).get(1));

		lastMinute = open(list, "402");
		((EditText) lastMinute.findViewById(R.id.txtDiscount)).setText("750");
		click(lastMinute, R.id.btnUpdatePromotion);
		list = awaitNext(lastMinute);
		assertEquals("750", text(open(list, "402"), R.id.txtDiscount));
	}

	@Test
	public void minimumStayPromotionIsCreatedFoundAndDeactivated() {
		GetPromotionsActivity promotions = openPromotions(signIn());
		click(promotions, R.id.btnCreatePromotion);
		PromotionCreateActivity create = next(promotions);
		assertEquals("Create promotion", text(create, R.id.textActionHeader));
		// Type position 3 shows the minimum-stay nights layout and hides the early-bird one.
		pick(create, R.id.promotionTypeSpinner, 3);
		assertEquals(View.VISIBLE, create.findViewById(R.id.lytMinimumStayDayRangeHolder).getVisibility());
		assertEquals(View.GONE, create.findViewById(R.id.lytEarlyBirdHolder).getVisibility());
		((EditText) create.findViewById(R.id.txtMinimumStayNightsFrom)).setText("4");
		// Policy position 2 later shows as "Non-refundable" in the detail.
		pick(create, R.id.policyListSpinner, 2);
		click(create, R.id.radioPercentDiscount);
		((EditText) create.findViewById(R.id.txtDiscount)).setText("12");
		((EditText) create.findViewById(R.id.txtStayDateFrom)).setText(day(3));
		((EditText) create.findViewById(R.id.txtStayDateTo)).setText(day(40));
		pick(create, R.id.promotionApplicabilityDateRangeSpinner, 1);
		// An empty night count fails the creation and keeps the form.
		click(create, R.id.btnCreateNewPromotion);
		// The failed create leaves the form open and hides the HUD, so the user can correct the
		// nights and submit again.
		assertEquals("Creating the promotion failed", ShadowToast.getTextOfLatestToast());
		assertFalse(CleartripUtils.getmProgressHUD().isShowing());
		((EditText) create.findViewById(R.id.txtMinimumStayNightsTo)).setText("9");
		click(create, R.id.btnCreateNewPromotion);
		PromotionsListActivity list = awaitNext(create);
		assertEquals("Promotion created", ShadowToast.getTextOfLatestToast());
		// Active - 2 counts the new 405 together with 401.
		assertEquals("Active - 2", rows(list).get(0));

		PromotionCreateActivity detail = open(list, "405");
		assertEquals("4", text(detail, R.id.txtMinimumStayNightsFrom));
		assertEquals("9", text(detail, R.id.txtMinimumStayNightsTo));
		assertEquals("Non-refundable", text(detail, R.id.txtSelectedPolicy));
		// The applicability pick at position 1 comes back as a booking end date five days from
		// today.
		assertEquals(day(5), text(detail, R.id.txtBookingDateTo));
		EditText nightsTo = (EditText) detail.findViewById(R.id.txtMinimumStayNightsTo);
		nightsTo.setText("");
		click(detail, R.id.btnUpdatePromotion);
		// Clearing nights-to makes an update fail in the same way, with the form kept and the HUD
		// hidden.
		assertEquals("Updating the promotion failed", ShadowToast.getTextOfLatestToast());
		assertFalse(CleartripUtils.getmProgressHUD().isShowing());
		nightsTo.setText("9");
		click(detail, R.id.btnDeactivatePromotion);
		list = awaitNext(detail);
		// After 405 is deactivated, the rows read Active - 1, 401, then Inactive - 2 for 402 and
		// 405, so the header sits at position 2.
		assertEquals("Inactive - 2", rows(list).get(2));

		// The list's menu item opens another create form for the same hotel.
		optionsMenu(list).findItem(R.id.createPromotionMenuItem).getActionView().performClick();
		PromotionCreateActivity again = next(list);
		assertEquals(View.VISIBLE, again.findViewById(R.id.btnCreateNewPromotion).getVisibility());
	}

	@Test
	public void createScreenStaysForTheNoPromotionsAlert() {
		// Signs in as a second hotel account and waits until sign-in finishes and the hotel list
		// is stored, so the Promotions screen has a hotel to pick.
		SigninActivity signin = launchSignedOut();
		submit(signin, "owner@hillinn.example", "hillinn456");
		waitUntil(() -> signin.isFinishing() && !PreferencesManager.instance(signin).getHotelListJson().isEmpty());
		GetPromotionsActivity promotions = openPromotions(next(signin));
		click(promotions, R.id.btnCreatePromotion);
		PromotionCreateActivity create = next(promotions);
		// The list reload that follows a create or update finds the hotel without promotions.
		create.getPromotionsList(true);
		waitUntil(() -> create.getSupportFragmentManager().findFragmentByTag("HOTEL_BOOKING_LIST") != null);
		assertFalse(create.isFinishing());
	}

	@Test
	public void lastMinuteQuickeyAndDiscountLimits() {
		GetPromotionsActivity promotions = openPromotions(signIn());
		// Each row holds the last-minute from hours, the to hours and the expected qk flag. A
		// window of 0 to 48 stores "true"; 0 to 24 stores "false".
		String[][] windows = {{"0", "48", "true"}, {"0", "24", "false"}};
		for (int i = 0; i < windows.length; i++) {
			String[] window = windows[i];
			click(promotions, R.id.btnCreatePromotion);
			PromotionCreateActivity create = next(promotions);
			pick(create, R.id.promotionTypeSpinner, 2);
			((EditText) create.findViewById(R.id.txtLastMinuteFrom)).setText(window[0]);
			((EditText) create.findViewById(R.id.txtLastMinuteTo)).setText(window[1]);
			EditText discount = (EditText) create.findViewById(R.id.txtDiscount);
			click(create, R.id.radioPercentDiscount);
			discount.setText("150");
			// In percent mode 150 is refused and the field stays empty, while flat mode accepts
			// 1500.
			assertEquals("", discount.getText().toString());
			click(create, R.id.radioFlatDiscount);
			discount.setText("1500");
			assertEquals("1500", discount.getText().toString());
			((EditText) create.findViewById(R.id.txtStayDateFrom)).setText(day(1));
			((EditText) create.findViewById(R.id.txtStayDateTo)).setText(day(10));
			click(create, R.id.btnCreateNewPromotion);
			PromotionsListActivity list = awaitNext(create);
			// Each pass creates one promotion, 405 on the first pass and 406 on the second.
			PromotionCreateActivity detail = open(list, String.valueOf(405 + i));
			assertEquals(window[1], text(detail, R.id.txtLastMinuteTo));
			assertEquals("1500", text(detail, R.id.txtDiscount));
			assertEquals(View.VISIBLE, detail.findViewById(R.id.radioFlatDiscount).getVisibility());
			assertTrue(((android.widget.RadioButton) detail.findViewById(R.id.radioFlatDiscount)).isChecked());
			// The detail JSON passed in the hotelPromotionDetail extra carries the qk value for
			// the window.
			assertTrue(detail.getIntent().getStringExtra("hotelPromotionDetail").contains("\"qk\":\"" + window[2] + "\""));
		}
	}
}
