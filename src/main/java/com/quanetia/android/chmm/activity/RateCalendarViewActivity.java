/*
 * Shows one month of a hotel rate's daily prices as a grid and opens an editor for a chosen day.
 * onCreate reads the rate's ids and names from the launching intent, parses the rate JSON into a
 * map of RateItem keyed by dd/MM/yyyy date, and builds a GridCellAdapter for a 1-based month and
 * year. The adapter's printMonth fills one string per cell (day, colour flag, month name, year),
 * and getView turns each string into a map key to find that day's rate. The arrows change the
 * static month and rebuild the adapter, whose printMonth also enables or disables the next arrow.
 * Clicking a cell starts UpdateRateActivity for a result, and onActivityResult parses the returned
 * JSON and redraws the grid.
 */
package com.quanetia.android.chmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.quanetia.android.chmm.AppConstants;
import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.R;
import com.quanetia.android.chmm.model.HotelRates;
import com.quanetia.android.chmm.model.RateItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for viewing the rates of a rate by date.
 * The next month button is disabled on the third month from now.
 */



public class RateCalendarViewActivity extends BaseActivity implements View.OnClickListener {


	private static final String dateTemplate = "MMMM yyyy";
	private ImageView nextMonth;
	private final DateFormat dateFormatter = new DateFormat();


	private ImageView btnCancel;
	private ImageView prevMonth;
	private Button selectedDayMonthYearButton;
	private TextView currentMonth;

	private TextView txtHotelName;
	private TextView txtRoomTypeName;
	private TextView txtRateName;

	private Calendar calendarObj;
	private GridView calendarView;
	private GridCellAdapter adapter;
	private TextView calendarHeader;
	/**
	 * Month shown by the grid, 1-based (1 = January). Being static, it is shared by every instance
	 * of this activity.
	 */
	private static int month;
	private int year;
	private LinearLayout calendarLayout;
	private Button btnTomorrow;
	private Button btnToday;
	private Timer myTimer;
	private String source;


	/** will have unique id for each rate **/
	private int hotelId = 0;
	private int roomTypeId = 0;
	private int rateId = 0;
	private String hotelName = "";
	private String roomTypeName = "";
	private String rateName = "";
	/** will have all the rate details as JSON **/
	private String rateContent = "";
	/**
	 * getView and the cell click look this map up by dates formatted as dd/MM/yyyy. While it is
	 * null, every cell shows "-".
	 */
	private Map<String,RateItem> rateCalendar; 
	private HotelRates hotelRates;

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_view);

		currentMonth = (TextView) findViewById(R.id.currentMonth);

		txtHotelName = (TextView) findViewById(R.id.txtHotelName); 
		txtRoomTypeName = (TextView) findViewById(R.id.txtRoomTypeName); 
		txtRateName = (TextView) findViewById(R.id.txtRateName); 

		Intent intent = getIntent();
		if (intent.getExtras() != null){
			hotelId = intent.getExtras().getInt("HotelId");
			hotelName = intent.getExtras().getString("hotel_name");

			roomTypeId = intent.getExtras().getInt("RoomTypeId");
			roomTypeName = intent.getExtras().getString("RoomTypeName");

			rateId = intent.getExtras().getInt("RateId");
			rateName = intent.getExtras().getString("RateName");

			rateContent = intent.getExtras().getString("rateContent");
		}

		txtHotelName.setText(hotelName);

		txtRoomTypeName.setText("Room type: " + roomTypeName);
		txtRateName.setText("Rate: " + rateName);

		/** Parse rate content **/
		try{
			// If the rates are null or empty, or parsing throws, rateCalendar stays null and a
			// toast explains why. The progress dialog is hidden in every case.
			hotelRates = objectMapper.readValue(rateContent, HotelRates.class);
			if(hotelRates.getRates() != null && hotelRates.getRates().size() > 0){
				rateCalendar = hotelRates.getRates();
			}else{
				CleartripUtils.showToast(RateCalendarViewActivity.this,getString(R.string.toast_no_rates));
			}
		}catch (Exception e) {
			CleartripUtils.showToast(RateCalendarViewActivity.this,getString(R.string.toast_couldnt_get_rates));
		}finally{
			CleartripUtils.hideProgressDialog(this);
		}

		//hiding action bar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		
		calendarLayout = (LinearLayout) findViewById(R.id.calendarLayout);

		calendarObj = Calendar.getInstance(Locale.getDefault());
		// The "Month" extra is 0-based, like Calendar.MONTH, so 9 becomes month 10 on the next
		// line.
		int refMonth = getIntent().getIntExtra("Month", calendarObj.get(Calendar.MONTH));
		int refYear = getIntent().getIntExtra("Year", calendarObj.get(Calendar.YEAR));

		month = refMonth + 1;
		year = refYear;

		selectedDayMonthYearButton = (Button) this.findViewById(R.id.selectedDayMonthYear);
		selectedDayMonthYearButton.setText(getString(R.string.selected_));

		// Initialize the calendar header and adapter
		calendarHeader = (TextView) findViewById(R.id.calendar_header);
		// The header falls back to the generic rates string when the "hotelName" extra is missing
		// or empty.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("hotelName"))) {
			calendarHeader.setText(getIntent().getStringExtra("hotelName"));
		} else {
			calendarHeader.setText(getString(R.string.rates));
		}


		// Initialise the previous month button
		prevMonth = (ImageView) findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);

		Calendar calendar = Calendar.getInstance();

		// Disable Previous Month button
		if (month == calendar.get(Calendar.MONTH) + 1  && year == calendar.get(Calendar.YEAR)) {
			prevMonth.setEnabled(false);
		} else {
			prevMonth.setEnabled(true);
		}

		// Intialize the next month button
		nextMonth = (ImageView) findViewById(R.id.nextMonth);
		// printMonth reaches nextMonth through RateCalendarViewActivity.this. The assignment above
		// must stay ahead of the first GridCellAdapter construction, because printMonth calls
		// setEnabled on it.
		nextMonth.setOnClickListener(this);

		// Disable Next Month button
		if (month == calendar.get(Calendar.MONTH) + 3) {
			// The adapter built below runs printMonth, which sets this state again, so the value
			// set here is overwritten.
			nextMonth.setEnabled(false);
		} else {
			nextMonth.setEnabled(true);
		}

		btnCancel = (ImageView) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
 
		// Initialise the calendar grid view
		calendarView = (GridView) findViewById(R.id.calendar);

		// Initialize the Adapter
		adapter = new GridCellAdapter(getApplicationContext(), R.id.num_events_per_day, month, year);
		// setGridCellAdapterToDate below replaces this adapter with a fresh one and also fills the
		// month title, which this call does not.
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);

		// Calendar Grid Cell Adapter set to the selected month By Default
		setGridCellAdapterToDate(month, year);

		// Each value is built with string concatenation, so a null becomes the text "null". The
		// map is tagged in onResume and on each cell click.
		attrs = new HashMap<String, String>(); 
		attrs.put("HotelId",  ""+currentlySelectedHotelId);
		attrs.put("hotel_name",  ""+currentlySelectedHotelName);
		attrs.put("RoomTypeId", ""+currentlySelectedRoomId);
		attrs.put("RoomTypeName",  ""+currentlySelectedRoomName);
		attrs.put("RateId",""+currentlySelectedRateId);
		attrs.put("RateName", ""+currentlySelectedRateName);


	}

	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, including the return from UpdateRateActivity.
		CleartripUtils.tagEventsToLocalytics("RATE_CALENDAR_VIEWED", attrs, localyticsSession, false, this);
	}

	// Rebuild the grid for the given month and year
	private void setGridCellAdapterToDate(int month, int year) {
		adapter = new GridCellAdapter(getApplicationContext(), R.id.num_events_per_day, month, year);
		// month - 1 converts to Calendar's 0-based month. The current day of month is kept, and
		// only the month and year feed the title.
		calendarObj.set(year, month - 1, calendarObj.get(Calendar.DAY_OF_MONTH));
		currentMonth.setText(DateFormat.format(dateTemplate, calendarObj.getTime()));
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The checks are independent ifs, and a view matches at most one of them.
		if(v == prevMonth) {
			prevMonth.setEnabled(true);
			// Going back from January (1) wraps to December (12) of the previous year.
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
			Calendar calendar = Calendar.getInstance();
			// Disables the back arrow once the current calendar month is reached again.
			if (month == calendar.get(Calendar.MONTH) + 1 ) {
				prevMonth.setEnabled(false);
			} 
			setGridCellAdapterToDate(month, year);
			// Set after the rebuild because printMonth may have just disabled it. Any step back
			// leaves a later month to move to.
			nextMonth.setEnabled(true);
		}

		if (v == nextMonth) {
			prevMonth.setEnabled(true);
			// Going forward from December (12) wraps to January of the next year. The new
			// adapter's printMonth decides whether the next arrow stays enabled.
			if (month > 11)	 {
				month = 1;
				year++;
			} else {
				month++;
			}

			setGridCellAdapterToDate(month, year);

		}

		if(v == btnTomorrow) {
			returnDate(false);
		}

		if(v == btnToday) {
			returnDate(true);
		}

		if(v == btnCancel) {
			finish();
		}

	}

	/**
	 * Returns today's or tomorrow's date to the caller as separate year, month and day extras,
	 * then closes.
	 */
	public void returnDate(boolean todayOrTomorrow) { 
		final Calendar calendar = Calendar.getInstance(); 

		Date today = calendar.getTime();
		Intent ret = new Intent();

		// Only the calendar moves here; today was taken by getTime beforehand and does not change.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		Date tomorrow = calendar.getTime();

		if(todayOrTomorrow) {
			// Date.getYear counts years from 1900, hence the +1900. getMonth stays 0-based.
			ret.putExtra("year", today.getYear()+1900);
			ret.putExtra("month", today.getMonth());
			ret.putExtra("day", today.getDate());
		} else {
			ret.putExtra("year", tomorrow.getYear()+1900);
			ret.putExtra("month", tomorrow.getMonth());
			ret.putExtra("day", tomorrow.getDate());

		}

		setResult(100, ret);
		finish(); 

	}


	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	public void slideDown() {

	}

	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return true;
	}


	// Recycling the View made by ListAdapter
	public class GridCellAdapter extends BaseAdapter implements View.OnClickListener {
		private static final String tag = "GridCellAdapter";
		private static final int DAY_OFFSET = 1;
		private final String[] weekdays = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		private final String[] months = { "January", "February", "March", "April", "May", "June",
				"July", "August", "September", "October", "November", "December" };
		/**
		 * Month lengths for a non-leap year, indexed 0 to 11. getNumberOfDaysOfMonth swaps in 29
		 * for February in leap years.
		 */
		private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		private final Context parentContext;

		/**
		 * One entry per grid cell, such as 7-WHITE-March followed by a hyphen and the year.
		 * printMonth fills it once, in the constructor.
		 */
		private final List<String> list;
		private final int month;
		private final int year;
		private final HashMap eventsPerMonthMap;
		/**
		 * Parses day-MonthName-year strings. The English locale makes the full month names written
		 * by printMonth parse on any device.
		 */
		private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		/**
		 * Produces the rateCalendar key. It uses the device's default locale.
		 */
		private final SimpleDateFormat rateLookupDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		private int daysInMonth;
		private int currentDayOfMonth;
		private int currentWeekDay;
		private Button gridcell;
		private TextView numEventsPerDay;
		private int prevMonthDays;

		private static final int MILLIS_IN_DAY = 86400000;

		@SuppressWarnings({ "deprecation", "rawtypes" })
		public GridCellAdapter(Context context, int textViewResourceId, int month, int year) {
			super();
			this.parentContext = context;
			this.list = new ArrayList<String>();
			this.month = month;
			this.year = year;

			Calendar calendar = Calendar.getInstance();

			// The "Date" extra defaults to 1 when absent.
			setCurrentDayOfMonth(getIntent().getIntExtra("Date", 1));
			setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
			//Print Month
			printMonth(month, year);

			// Find Number of Events
			eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);
		}

		private String getMonthAsString(int i) {
			return months[i];
		}

		private String getWeekDayAsString(int i) {
			return weekdays[i];
		}

		/**
		 * i is a 0-based month, so Calendar.FEBRUARY (1) selects February.
		 */
		private int getNumberOfDaysOfMonth(int i, int year) {
			int daysInMonth = 0;
			if (i == Calendar.FEBRUARY && isLeapYear(year)) {
				daysInMonth = 29;
			} else {
				daysInMonth = daysOfMonth[i];
			}

			return daysInMonth;
		}  

		/**
		 * Whether the given year has more than 365 days.
		 * */
		@SuppressWarnings("unused")
		public boolean isLeapYear(int year) {
			// Takes a calendar at the present moment and changes only its year. A leap year's
			// DAY_OF_YEAR maximum is 366.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			return cal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365;
		}

		@SuppressWarnings({ "rawtypes", "unused" })
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Prints Month
		 * 
		 * @param mm
		 * @param yy
		 */
		@SuppressWarnings({ "deprecation", "unused" })
		private void printMonth(int mm, int yy) {

			// The number of days to leave blank at the start of this month.
			int trailingSpaces = 0;
			int daysInPrevMonth = 0;
			int prevMonth = 0;
			int prevYear = 0;
			int nextMonth = 0;
			int nextYear = 0;

			int currentMonth = mm - 1;
			// mm is 1-based, so currentMonth is the 0-based index used by the arrays and
			// GregorianCalendar.
			daysInMonth = getNumberOfDaysOfMonth(currentMonth, yy);

			// Gregorian Calendar : MINUS 1, set to FIRST OF MONTH
			GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);

			// Works out the neighbouring months and their years for the filler cells. For January
			// the previous month is December of yy - 1; its length does not depend on the year, so
			// yy is passed.
			if (currentMonth == 11) {
				prevMonth = currentMonth - 1;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth, yy);
				nextMonth = 0;
				prevYear = yy;
				nextYear = yy + 1;
			} else if (currentMonth == 0) {
				prevMonth = 11;
				prevYear = yy - 1;
				nextYear = yy;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth, yy);
				nextMonth = 1;
			} else {
				prevMonth = currentMonth - 1;
				nextMonth = currentMonth + 1;
				nextYear = yy;
				prevYear = yy;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth, yy);
			}

			// Compute how much to leave before the first day of the
			// month.
			// 0 for Sunday.
			trailingSpaces = cal.get(Calendar.DAY_OF_WEEK) - 1;

			// getNumberOfDaysOfMonth already returns 29 for a leap February. The == 28 guard keeps
			// this from adding a second day.
			if (cal.isLeapYear(cal.get(Calendar.YEAR)) && mm == 2 && daysInMonth == 28) {
				++daysInMonth;
			}

			// Trailing Month days
			for (int i = 0; i < trailingSpaces; i++) {
				// Fills the week before day 1 with the previous month's last days. If the 1st is a
				// Wednesday (DAY_OF_WEEK 4), trailingSpaces is 3, and a 30-day previous month
				// gives 30 - 3 + 1 = 28, so the cells are 28, 29 and 30.
				list.add(String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET)
						+ i) + "-GREY" + "-" + getMonthAsString(prevMonth)
						+ "-" + prevYear);
			}

			//Check if on last month of looping then disable next button
			Calendar calendar1 = Calendar.getInstance();
			// Gives, 1-based, the month two after the current one. If now is October (MONTH 9), (9
			// + 2) % 12 + 1 = 12, so December. If now is November (10), it wraps to 1, January.
			// Here month is the adapter's own field, not the activity's static one.
			int limitingMonth = (calendar1.get(Calendar.MONTH) + 2) % 12 + 1;
			if (month == limitingMonth) {
				RateCalendarViewActivity.this.nextMonth.setEnabled(false);
			} else {
				RateCalendarViewActivity.this.nextMonth.setEnabled(true);
			}

			// Current Month Days
			for (int i = 1; i <= daysInMonth; i++) {

				Calendar calendar = Calendar.getInstance();
				int dateOfMonth = calendar.getTime().getDate();

				// Grey out past days of this month and days from today's date on in the last month
				if((i < dateOfMonth  && month == calendar.get(Calendar.MONTH)+1) || (i>=dateOfMonth && month == (calendar.get(Calendar.MONTH) + 2) % 12 + 1)){ 
					list.add(String.valueOf(i) + "-GREY" + "-" + getMonthAsString(currentMonth) + "-" + yy);
				}
				else{
					list.add(String.valueOf(i) + "-WHITE" + "-" + getMonthAsString(currentMonth) + "-" + yy);
				}
			}

			// Leading Month days
			for (int i = 0; i < list.size() % 7; i++) {
				list.add(String.valueOf(i + 1) + "-GREY" + "-" + getMonthAsString(nextMonth) + "-" + nextYear);
			}
		}

		/**
		 * Returns an empty map of events for the given month.
		 * 
		 * @param year
		 * @param month
		 * @return
		 */
		private HashMap findNumberOfEventsPerMonth(int year, int month) {
			HashMap map = new HashMap<Object, Integer>();

			return map;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.rate_calendar_day_gridcell, parent, false);
			}

			// Get a reference to the Day gridcell
			String[] dayColor = list.get(position).split("-");
			String theday = dayColor[0];
			String themonth = dayColor[2];
			String theyear = dayColor[3];

			// Get the date of the cell and get its rate
			String gridCellDateStr = "";
			try {
				// The full month name is parsed with "MMM" in English, whatever the device's language.
				// It is then reformatted to dd/MM/yyyy, the key format rateCalendar is looked up by.
				// If parsing fails, the key stays empty, the lookup misses and the cell shows "-".
				Date gridCellDate = dateFormatter.parse(theday + "-" + themonth + "-" + theyear);
				gridCellDateStr = rateLookupDateFormat.format(gridCellDate);
			} catch (ParseException ex) {
				Log.e("INVENTORY", ex.getMessage(), ex);
			}

			String rateStr = "-";

			if(rateCalendar != null) {
				RateItem rateItem = rateCalendar.get(gridCellDateStr);
				if(rateItem != null) {
					// Shows the rounded single rate above the rounded double rate.
					rateStr = rateItem.getRoundedS_rate() + "\n" + rateItem.getRoundedDbl_rate();
				}
			}

			gridcell = (Button) row.findViewById(R.id.btn_calendar_day_gridcell);
			gridcell.setOnClickListener(this);
			gridcell.setText(rateStr);

			// The tag is day-MonthName-year, the pattern dateFormatter parses in onClick, so the
			// two must keep matching.
			gridcell.setTag(theday + "-" + themonth + "-"+ theyear);

			// Set the Day GridCell
			numEventsPerDay = (TextView) row.findViewById(R.id.num_events_per_day);
			numEventsPerDay.setText(theday);

			if (dayColor[1].equals("GREY") || rateStr.equals("-")) {
				// 0x818181 - 0x01000000 is 0xFF818181 as a signed int, an opaque grey.
				int colorTxtName = Integer.parseInt("818181", 16);
				colorTxtName = colorTxtName - 0x01000000;

				gridcell.setTextColor(colorTxtName);
				// Must follow setOnClickListener, which makes the view clickable again. Rows are
				// recycled, so each branch sets colour and clickability anew.
				gridcell.setClickable(false);
				numEventsPerDay.setTextColor(colorTxtName);
			}

			// Resets a recycled row that had been greyed before. It is the exact opposite of the
			// grey condition for WHITE cells.
			if (dayColor[1].equals("WHITE") && !rateStr.equals("-")) {
				gridcell.setTextColor(0xFFFFFFFF);
				gridcell.setClickable(true);
				numEventsPerDay.setTextColor(0xFFFFFFFF);
			}

			if (dayColor[1].equals("BLUE")) {
				gridcell.setTextColor(getResources().getColor(R.color.white));
				gridcell.setBackgroundResource(R.drawable.bg_cal_cell_pressed);
			}


			return row;
		}

		@Override
		public void onClick(View view) {
			Intent rateIntent = new Intent(RateCalendarViewActivity.this, UpdateRateActivity.class); 
			String dateMonthYear =  (String) view.getTag();
			Button gridcell = (Button) view.findViewById(R.id.btn_calendar_day_gridcell);
			// Shows the raw cell tag after the "selected" label.
			selectedDayMonthYearButton.setText(getString(R.string.selected_)+dateMonthYear);

			Date parsedDate = null;
			try {
				parsedDate = dateFormatter.parse(dateMonthYear);
			} catch (ParseException e) {
				Log.e("INVENTORY", e.getMessage(), e);
			}

			// Converts the tag into the same dd/MM/yyyy key getView used, so the click finds the
			// rate shown in the cell.
			String rateDate = rateLookupDateFormat.format(parsedDate);

			RateItem rateItem = null;
			if(rateCalendar != null) {
				rateItem = rateCalendar.get(rateDate);
			}

			rateIntent.putExtra("HotelId", hotelId);
			rateIntent.putExtra("RoomTypeId", roomTypeId);
			rateIntent.putExtra("hotel_name", hotelName);
			rateIntent.putExtra("RoomTypeName", roomTypeName);
			rateIntent.putExtra("RateId", rateId);
			rateIntent.putExtra("RateName", rateName);
			rateIntent.putExtra("rateDate", rateDate);

			// The per-date rate values and the calendar entry id are sent only when that date has
			// a RateItem.
			if(rateItem != null) {
				rateIntent.putExtra("RateCalendarId", rateItem.getId());

				rateIntent.putExtra("singleRateOnDate", rateItem.getS_rate());
				rateIntent.putExtra("singleNetRateOnDate", rateItem.getS_nr()); 
				rateIntent.putExtra("singleSellRateOnDate", rateItem.getS_sr());

				rateIntent.putExtra("doubleRateOnDate", rateItem.getDbl_rate());
				rateIntent.putExtra("doubleNetRateOnDate", rateItem.getDbl_nr()); 
				rateIntent.putExtra("doubleSellRateOnDate", rateItem.getDbl_sr());
			}

			// The "nr" field is treated as a string, and only the exact text "true" selects net
			// rates.
			rateIntent.putExtra("hotelRateNetOrSell",hotelRates.getNr() != null && hotelRates.getNr().equals("true") ? "netRate" : "sellRate");

			// attrs is the activity's shared map, so rateDate stays in it for later events such as
			// the next onResume tag.
			attrs.put("rateDate", rateDate);
			CleartripUtils.tagEventsToLocalytics("RATE_CALENDAR_CELL_CLICKED", attrs, localyticsSession, false, RateCalendarViewActivity.this);
			// This request code is the one onActivityResult acts on.
			RateCalendarViewActivity.this.startActivityForResult(rateIntent, AppConstants.UPDATE_RATE_RESULT);

		}

		public int getCurrentDayOfMonth() {
			return currentDayOfMonth;
		}

		private void setCurrentDayOfMonth(int currentDayOfMonth) {
			this.currentDayOfMonth = currentDayOfMonth;
		}
		public void setCurrentWeekDay(int currentWeekDay) {
			this.currentWeekDay = currentWeekDay;
		}
		public int getCurrentWeekDay() {
			return currentWeekDay;
		}

	}

	/**
	 * Hops from the timer thread to the UI thread, starts a thread that waits 400 ms, then
	 * finishes the activity back on the UI thread. The timer is cancelled after the work is
	 * posted.
	 */
	class TimerMethod extends TimerTask {
		public void run() {
			RateCalendarViewActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					Thread timer = new Thread() {
						public void run() {
							try {
								sleep(400);
							} catch (InterruptedException e) {
								Log.e("INVENTORY", e.getMessage(), e);
							} finally {
								RateCalendarViewActivity.this.runOnUiThread(new Runnable() {
									public void run() {
										RateCalendarViewActivity.this.finish();
									}
								});
							}
						}
					};
					timer.start();
				}
			});

			if (myTimer != null)
				myTimer.cancel();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from UpdateRateActivity that return RESULT_OK reload the rates.
		if (requestCode == AppConstants.UPDATE_RATE_RESULT && resultCode == RESULT_OK) {

			// Without extras, the rateContent already held is parsed again.
			if (data.getExtras() != null) {
				hotelId = data.getExtras().getInt("HotelId");
				hotelName = data.getExtras().getString("hotel_name");

				roomTypeId = data.getExtras().getInt("RoomTypeId");
				roomTypeName = data.getExtras().getString("RoomTypeName");

				rateId = data.getExtras().getInt("RateId");
				rateName = data.getExtras().getString("RateName");

				rateContent = data.getExtras().getString("rateContent");
			}


			try{
				hotelRates = objectMapper.readValue(rateContent, HotelRates.class);
				// Unlike onCreate, an empty or null rate map is assigned without a toast.
				rateCalendar = hotelRates.getRates();
				// getView reads rateCalendar on every call, so this redraws the same month with
				// the new rates without building a new adapter.
				adapter.notifyDataSetChanged();
			}catch (Exception e) {
				CleartripUtils.showToast(RateCalendarViewActivity.this,getString(R.string.toast_couldnt_get_rates));
			}finally{
				CleartripUtils.hideProgressDialog(this);
			}
		}
	}

	@Override
	public String getScreenName() {
		return "RATE_CALENDAR_VIEW_ACTIVITY";
	}
}
