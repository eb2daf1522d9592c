/*
 * Shows one month of a hotel room type's daily availability as a grid and lets the user pick a day
 * to update it. onCreate reads the hotel and room type from the intent extras and parses the
 * inventory JSON into a HotelInventory. It keeps the RoomTypeInventory for the chosen room and
 * builds a GridCellAdapter for the requested month. The adapter turns the month into
 * "day-COLOUR-Month-year" strings and looks up each day's availability by a dd/MM/yyyy key when
 * drawing a cell. Clicking a cell opens UpdateInventoryActivity for a result, and onActivityResult
 * parses the returned inventory and redraws. The arrows step the shared month and year and rebuild
 * the adapter; navigation runs from the current month to two months ahead.
 */
package com.quanetia.android.chmm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.quanetia.android.chmm.model.HotelInventory;
import com.quanetia.android.chmm.model.RoomTypeInventory;
import com.quanetia.android.chmm.model.RoomTypeInventoryItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class InventoryCalendarViewActivity extends BaseActivity implements View.OnClickListener {
	private TextView currentMonth;
	/**
	 * The adapter's printMonth reaches it through InventoryCalendarViewActivity.this. It must be
	 * assigned before any GridCellAdapter is built, or printMonth dereferences null.
	 */
	private ImageView nextMonth;
	private ImageView prevMonth;
	private static final String dateTemplate = "MMMM yyyy";
	/**
	 * Month being shown, 1-based (January is 1), because onCreate adds one to the 0-based Calendar
	 * value. It is static, so every instance of this activity shares it.
	 */
	private static int month;
	private int year;
	private TextView calendarHeader; 
	/** calendar */
	private Calendar calendarObj;
	private GridCellAdapter adapter;
	private ImageView btnCancel;
	private Button selectedDayMonthYearButton;
	private GridView calendarView;
	private Button btnToday;
	private Button btnTomorrow;
	private LinearLayout calendarLayout;

	private Timer myTimer;
	private final DateFormat dateFormatter =  new DateFormat();

	private int hotelId=0;
	private int roomTypeId=0;
	private String hotelName="";
	private String roomTypeName="";

	private TextView txtHotelName;
	private TextView txtRoomTypeName;
	private TextView txtRateName;
	
	/** Inventory module */
	private HotelInventory hotelInventory;
	/**
	 * Inventory for the selected room type. It stays null when there are no entries for
	 * roomTypeId, and getView then shows "-" in every cell.
	 */
	private RoomTypeInventory rmInv;
	private String inventoryContent="";
	
	private String source;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_view);
		currentMonth = (TextView) this.findViewById(R.id.currentMonth);
		
		txtHotelName = (TextView) this.findViewById(R.id.txtHotelName);
		txtRoomTypeName = (TextView) this.findViewById(R.id.txtRoomTypeName);
		txtRateName = (TextView) this.findViewById(R.id.txtRateName);
		
		Intent intent = getIntent();
		// Without extras the ids stay 0 and the names stay empty, so the lookup below finds no
		// room type.
		if (intent.getExtras() != null) {
			hotelId=intent.getExtras().getInt("HotelId");
			hotelName=intent.getExtras().getString("hotel_name");
			roomTypeId=intent.getExtras().getInt("RoomTypeId");
			roomTypeName=intent.getExtras().getString("RoomTypeName");
			inventoryContent = intent.getExtras().getString("inventoryContent");
		}
		txtHotelName.setText(hotelName);
		txtRoomTypeName.setText(roomTypeName);
		txtRateName.setVisibility(View.GONE);
		
		/** Let inventory module read data and do processing here */
		try {
			// Any exception while parsing or looking up only shows the failure toast and leaves
			// rmInv as it was. The finally block hides the progress dialog either way.
			hotelInventory = objectMapper.readValue(inventoryContent, HotelInventory.class);
	        if( hotelInventory.getRmInv() != null && hotelInventory.getRmInv().size() > 0) {
				// The room map is keyed by the id as text, so room type 7 is looked up as "7".
				rmInv = hotelInventory.getRmInv().get(String.valueOf(roomTypeId));
			} else {
				CleartripUtils.showToast(this, getString(R.string.toast_no_inventory));
			}	
		} catch (Exception e) {
			CleartripUtils.showToast(this, getString(R.string.toast_couldnt_get_inventory));
		} finally {
			CleartripUtils.hideProgressDialog(this);
		}
		
		ActionBar bar = getSupportActionBar();
		if(bar != null) { 
			bar.hide();
		}

		calendarLayout = (LinearLayout)this.findViewById(R.id.calendarLayout);
		// Initialize the calendar with the requested month and year
		calendarObj = Calendar.getInstance(Locale.getDefault());
		// The "Month" extra is 0-based like Calendar.MONTH. Passing 0 (January) gives month 1
		// below.
		int refMonth = getIntent().getIntExtra("Month", calendarObj.get(Calendar.MONTH));
		int refYear = getIntent().getIntExtra("Year", calendarObj.get(Calendar.YEAR));
		month =  refMonth + 1;
		year = refYear;
		selectedDayMonthYearButton = (Button)this.findViewById(R.id.selectedDayMonthYear);
		selectedDayMonthYearButton.setText(getString(R.string.selected_));
		calendarHeader = (TextView)this.findViewById(R.id.calendar_header);
		if(!TextUtils.isEmpty(getIntent().getStringExtra("hotelName"))) {
			calendarHeader.setText(getIntent().getStringExtra("hotelName"));
		}
		else 
			calendarHeader.setText(getString(R.string.inventory));


		prevMonth  = (ImageView) this.findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);
		Calendar calendar=Calendar.getInstance();
		// Going back is blocked only while the current month of the current year is shown.
		if(month == calendar.get(Calendar.MONTH)+1 && year == calendar.get(Calendar.YEAR) ) {
			prevMonth.setEnabled(false);
		} else {
			prevMonth.setEnabled(true);
		}



		nextMonth = (ImageView) this.findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);

		// This value does not stand: the GridCellAdapter constructor below runs printMonth, which
		// sets nextMonth again using a limit that wraps past December.
		if(month ==calendar.get(Calendar.MONTH)+3) {
			nextMonth.setEnabled(false);
		} else {
			nextMonth.setEnabled(true);
		}	


		btnCancel = (ImageView)this.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		// Initialize the GridView
		calendarView = (GridView) this.findViewById(R.id.calendar);

		// Initialize the Cell Adapter
		adapter = new GridCellAdapter(getApplicationContext(),
				R.id.num_events_per_day, month, year);
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);

		// Replaces the adapter built just above. This is also the call that sets the month header
		// text.
		setGridCellAdapterToDate(month, year);


	}

	@Override
	protected void onResume() {
		super.onResume();
		// onClick in GridCellAdapter adds "inventoryDate" to this same map before it tags a cell
		// click.
		attrs = new HashMap<String, String>();
		attrs.put("HotelId", (currentlySelectedHotelId + ""));
		attrs.put("hotel_name", (currentlySelectedHotelName + ""));
		attrs.put("RoomTypeId",(currentlySelectedRoomId + ""));
		attrs.put("RoomTypeName", (currentlySelectedRoomName + ""));
		CleartripUtils.tagEventsToLocalytics("INVENTORY_CALENDAR_VIEWED", attrs, localyticsSession, false, this);
	}
	/**
	 * Takes a 1-based month and converts it to 0-based for calendarObj while keeping its day of
	 * month. For month 3 and year 2024, calendarObj is set to March 2024 and the header reads
	 * "March 2024".
	 */
	private void setGridCellAdapterToDate(int month, int year) {
		adapter = new GridCellAdapter(getApplicationContext(),R.id.num_events_per_day, month, year);
		calendarObj.set(year, month - 1, calendarObj.get(Calendar.DAY_OF_MONTH));
		currentMonth.setText(DateFormat.format(dateTemplate, calendarObj.getTime()));
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code a cell opens UpdateInventoryActivity with.
		if(requestCode == AppConstants.UPDATE_INVENTORY_RESULT && resultCode == Activity.RESULT_OK) {
			if (data.getExtras() != null) {
				hotelId=data.getExtras().getInt("HotelId");
				hotelName=data.getExtras().getString("hotel_name");
				roomTypeId=data.getExtras().getInt("RoomTypeId");
				roomTypeName=data.getExtras().getString("RoomTypeName");
				inventoryContent = data.getExtras().getString("inventoryContent");
			}
			
			try {
				hotelInventory = objectMapper.readValue(inventoryContent, HotelInventory.class);
				// Unlike onCreate, there is no size check here. If the map is missing, the
				// exception is caught and the failure toast is shown.
				rmInv = hotelInventory.getRmInv().get(String.valueOf(roomTypeId));
				// The cell strings hold only dates, so redrawing is enough: getView reads the new
				// rmInv for each cell.
				adapter.notifyDataSetChanged();
			} catch(Exception e) {
				CleartripUtils.showToast(this, getString(R.string.toast_couldnt_get_inventory));
			} finally {
				CleartripUtils.hideProgressDialog(this);
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		if (v == prevMonth) {
			prevMonth.setEnabled(true);
			// Stepping back from January wraps to December of the previous year.
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
			Calendar calendar=Calendar.getInstance();
			// Only the month is compared here, not the year.
			if(month == calendar.get(Calendar.MONTH)+1 ) {
				prevMonth.setEnabled(false);
			}

			setGridCellAdapterToDate(month, year);
			nextMonth.setEnabled(true);

		}
		if (v == nextMonth) {
			prevMonth.setEnabled(true);
			// Stepping forward from December wraps to January of the next year. printMonth then
			// disables the arrow if the new month is the limit.
			if (month > 11) {
				month = 1;
				year++;
			} else {
				month++;
			}
			setGridCellAdapterToDate(month, year);

		}

		if( v == btnTomorrow) {
			returnDate(false);
		}
		if( v == btnToday) {
			returnDate(true);
		}

		if( v == btnCancel) {
			finish();
		}

	}

	/**
	 * Returns today's or tomorrow's date under result code 100 and closes the screen. The year is
	 * the full year and the month is 0-based, from Date.getMonth. Adding one day of year rolls
	 * across months and years, so 31 December gives 1 January of the next year.
	 */
	public void returnDate(boolean todayOrTomorrow) {

		Calendar calendar=Calendar.getInstance();
		Date currentDate =calendar.getTime();
		Intent ret = new Intent();
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		Date nextDate =calendar.getTime();
		if(todayOrTomorrow) {
			ret.putExtra("year", currentDate.getYear() + 1900);
			ret.putExtra("month", currentDate.getMonth());
			ret.putExtra("day", currentDate.getDate());
		} else {
			ret.putExtra("year", nextDate.getYear() + 1900);
			ret.putExtra("month", nextDate.getMonth());
			ret.putExtra("day", nextDate.getDate());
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

	/**
	 * When run, it posts to the UI thread a new thread that sleeps 400 ms and then finishes the
	 * activity on the UI thread. It then cancels myTimer, so it fires once.
	 */
	class TimerMethod extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					Thread timer = new Thread() {
						public void run() {
							try {
								sleep(400);
							} catch (InterruptedException e) {
								Log.e("INVENTORY", e.getMessage(), e);
							} finally {
								runOnUiThread(new Runnable() {
									public void run() {
										finish();
									}
								});
							}
						}
					};
					timer.start();
				}
			});
			if(myTimer!=null)
				myTimer.cancel();
		}
	}


	// Inner Class
	public class GridCellAdapter extends BaseAdapter implements View.OnClickListener {
		private static final String tag = "GridCellAdapter";
		private final Context parentContext;
		// Month names in the cells are English, so they are parsed with an English locale
		private final SimpleDateFormat dateFormatter =  new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		/**
		 * Key format of the inventory map. A cell "5-March-2024" is parsed by dateFormatter and
		 * looked up as "05/03/2024".
		 */
		private final SimpleDateFormat inventoryLookupDateFormat =  new SimpleDateFormat("dd/MM/yyyy");
		private final List<String> list;
		/**
		 * Indexed by 0-based month. February's leap-year length is handled in
		 * getNumberOfDaysOfMonth.
		 */
		private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30,
				31, 30, 31 };
		private final String[] months = { "January", "February", "March",
				"April", "May", "June", "July", "August", "September",
				"October", "November", "December" };
		private final String[] weekdays = { "Sun", "Mon", "Tue", "Wed", "Thu",
				"Fri", "Sat" };

		private int daysInMonth;
		private int currentDayOfMonth;
		private int currentWeekDay;
		private TextView numEventsPerDay;
		private Button gridcell;
		private final HashMap  eventsPerMonthMap;
		private final int month;
		private final int year;
		private static final int DAY_OFFSET = 1;
		private static final int MILLIS_IN_DAY = 86400000; //24*60*60*1000 , 24 hr, 60 min, 60 second, 1000 millisecond
		private int prevMonthDays;

		/**
		 * month is 1-based. printMonth fills list during construction, so getCount is final once
		 * the constructor returns.
		 */
		public GridCellAdapter(Context context, int textViewResourceId,
				int month, int year) {

			this.parentContext = context;
			this.list = new ArrayList<String>();
			this.month = month;
			this.year = year;
			Calendar calendar=Calendar.getInstance();
			/**
			 * Initialize current date and time
			 */
			this.setCurrentDayOfMonth(getIntent().getIntExtra("Date", 1));
			this.setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
			printMonth(month, year);

			eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);
		}


		private String getMonthAsString(int i) {
			return months[i];
		}

		private String getWeekDayAsString(int i) {
			return weekdays[i];
		}

		/**
		 * Expects a 0-based month, as Calendar.FEBRUARY is 1.
		 */
		private int getNumberOfDaysOfMonth(int month , int year) {
			int daysMonth = 0;
			if(month==Calendar.FEBRUARY &&  isLeapYear(year)) {
				daysMonth =+29;
			} else 
				daysMonth = daysOfMonth[month];
			return daysMonth;
		}

		/**
		 * Sets the year on a calendar for the current date and tests for a 366-day year.
		 */
		public  boolean isLeapYear(int year) {
			Calendar c = Calendar.getInstance();
	        c.set(Calendar.YEAR, year);

	        return (c.getActualMaximum(Calendar.DAY_OF_YEAR) > 365);
		    
		}

		@Override
		public String getItem(int position) 
		{
			return list.get(position);
		}

		@Override
		public int getCount() 
		{
			return list.size();
		}

		/**
		 * Prints Month
		 * 
		 * @param mm
		 * @param yy
		 */
		private void printMonth(int mm, int yy) 
		{
			// Fills list with one string per grid cell in the form "day-COLOUR-MonthName-year".
			// The cells are the end of the previous month, every day of mm, and the start of the
			// next month.
			int prevMonth =0;
			int nextMonth = 0;
			int nextYear = yy;
			int prevYear = yy;
			int daysInPrevMonth = 0;
			int currentMonth = mm-1;
			daysInMonth = getNumberOfDaysOfMonth(currentMonth,yy);
			GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
			
			// December: the previous month is November of the same year and the next month is
			// January of yy+1.
			if(currentMonth ==11) 
			{
				prevMonth = currentMonth-1;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth,yy);
				nextMonth = 0;
				prevYear = yy;
				nextYear = yy+1;
			} 
			else if(currentMonth == 0) 
			{
				// January: the previous month is December of yy-1. Its length is taken with yy,
				// which is fine because December always has 31 days.
				prevMonth = 11;
				prevYear = yy-1;
				nextYear = yy;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth,yy);
				nextMonth = 1;
			} 
			else 
			{
				prevMonth = currentMonth-1;
				nextMonth = currentMonth+1;
				nextYear = yy;
				prevYear = yy;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth,yy);
			}
			// Weekday of the 1st, with Sunday as 0, which is also the number of leading cells from
			// the previous month.
			int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) -1;
			int trailingSpaces =currentWeekDay;

			// Adds the leap day only if getNumberOfDaysOfMonth still returned 28 for a leap-year
			// February.
			if (cal.isLeapYear(cal.get(Calendar.YEAR)) && mm == 2 && daysInMonth == 28) 
			{
				++daysInMonth;
			}

			/**
			 * Trailing Month days
			 */
			for (int i = 0; i < trailingSpaces; i++) 
			{
				// If the 1st is a Wednesday (3 cells) and the previous month has 31 days, this
				// adds 29, 30 and 31 as 31-3+1+i.
				list.add(String.valueOf((daysInPrevMonth - trailingSpaces+1) + i) + "-GREY" + "-" + getMonthAsString(prevMonth) + "-" + prevYear);
			}

			Calendar limitCalendar=Calendar.getInstance();
			
			// The 1-based month two after the current one, wrapped past December. If
			// Calendar.MONTH is 10, the limit is 12 % 12 + 1 = 1, so January.
			int limitingMonth = (limitCalendar.get(Calendar.MONTH) + 2) % 12 + 1;
			if(month == limitingMonth ) {
				InventoryCalendarViewActivity.this.nextMonth.setEnabled(false);
			} else {
				InventoryCalendarViewActivity.this.nextMonth.setEnabled(true);
			}

			/**
			 * Current Month Days
			 */
			for (int i = 1; i <= daysInMonth; i++) 
			{
				// Days before today in the current month are GREY. So are days from today's date
				// onward in the limit month. For example, on 15 March, May shows 1 to 14 WHITE and
				// 15 to 31 GREY.
				Calendar calendar=Calendar.getInstance();
				Date currentDate =calendar.getTime();
				if(i<currentDate.getDate() && month==calendar.get(Calendar.MONTH)+1) {
					list.add(String.valueOf(i) + "-GREY" + "-" + getMonthAsString(currentMonth) + "-" + yy);
				} else {
					if(i>=currentDate.getDate() && month==(calendar.get(Calendar.MONTH) + 2) % 12 + 1) {
						list.add(String.valueOf(i) + "-GREY" + "-" + getMonthAsString(currentMonth) + "-" + yy);
					} else {
						list.add(String.valueOf(i) + "-WHITE" + "-" + getMonthAsString(currentMonth) + "-" + yy);
					}
				}
			}


			// Leading Month days
			for (int i = 0; i < list.size() % 7; i++) 
			{
				list.add(String.valueOf(i + 1) + "-GREY" + "-" + getMonthAsString(nextMonth) + "-" + nextYear);
			}

		}

		/**
		 * Always returns an empty map.
		 */
		private HashMap findNumberOfEventsPerMonth(int year, int month)
		{
			HashMap map = new HashMap();

			return map;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View row = convertView;
			
			// Rows are recycled. Every colour branch below sets the text colour again, so old
			// colours do not carry over to a reused row.
			if (row == null)
			{
				LayoutInflater inflater = (LayoutInflater) parentContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.inventory_calendar_day_gridcell, parent, false);
			}

			// Split the cell entry into day, colour, month and year
			final String []dayColor = list.get(position).split("-");
			String theday = dayColor[0];
			String themonth = dayColor[2];
			String theyear = dayColor[3];

			Date gridCellDate = null;
			String gridCellDateStr="";
			try {
				gridCellDate = dateFormatter.parse(theday+"-"+themonth+"-"+theyear);
				gridCellDateStr = inventoryLookupDateFormat.format(gridCellDate);
			} catch(ParseException ex) {
				Log.e("INVENTORY",ex.getMessage(), ex);
			}
			
			String inventoryNumber = "-";
			if (rmInv != null) {
				RoomTypeInventoryItem inv = rmInv.getInv().get(gridCellDateStr);
				if(inv != null ) {
					inventoryNumber = inv.getAvail();
				}
			}
			
			gridcell = (Button) row.findViewById(R.id.btn_calendar_day_gridcell);
			gridcell.setOnClickListener(this);
			
			gridcell.setText(inventoryNumber);
			// onClick reads the date back from this tag.
			gridcell.setTag(theday + "-" + themonth + "-" + theyear);
			

			// Set the Day gridcell
			numEventsPerDay = (TextView) row.findViewById(R.id.num_events_per_day);
			numEventsPerDay.setText(theday);

			if (dayColor[1].equals("GREY")) {
				// Color.BLACK is 0xFF000000, so adding 0x00818181 gives the opaque grey 0xFF818181.
				gridcell.setTextColor(Color.BLACK + 0x00818181);
				// setOnClickListener above makes the button clickable, so this call must come
				// after it for grey cells to ignore taps. WHITE restores clicking on recycled
				// rows.
				gridcell.setClickable(false);
				numEventsPerDay.setTextColor(Color.BLACK + 0x00818181);
			}
			if (dayColor[1].equals("WHITE")) {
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
			Intent intent = new Intent(InventoryCalendarViewActivity.this, UpdateInventoryActivity.class);

			final String dateMonthYear = (String) view.getTag();
			final Button selectedGridCell = (Button) view.findViewById(R.id.btn_calendar_day_gridcell);
			selectedDayMonthYearButton.setText(getString(R.string.selected_)+dateMonthYear);

			// Release hours default to "0" when the day has no inventory entry.
			String releaseHrs="0";
	        Date parsedDate = null;
			try {
				parsedDate = dateFormatter.parse(dateMonthYear);
			} catch (ParseException e) {
				Log.e("INVENTORY", e.getMessage(), e);
			}
			
	        String inventoryDate = inventoryLookupDateFormat.format(parsedDate);
			
			if (rmInv != null) {
				RoomTypeInventoryItem inv = rmInv.getInv().get(inventoryDate);
				if(inv != null ) {
					releaseHrs = inv.getRt();
				}
			}

			intent.putExtra("HotelId", hotelId);
			intent.putExtra("RoomTypeId", roomTypeId);
			intent.putExtra("hotel_name", hotelName);
			intent.putExtra("RoomTypeName", roomTypeName);
			intent.putExtra("inventoryDate", inventoryDate);
			intent.putExtra("inventoryCount", selectedGridCell.getText());
			intent.putExtra("invReleaseHours", releaseHrs);
			
			attrs.put("inventoryDate", inventoryDate);
			CleartripUtils.tagEventsToLocalytics("INVENTORY_CALENDAR_CELL_CLICKED", attrs, localyticsSession, false, InventoryCalendarViewActivity.this);
			// The result comes back to onActivityResult with the same request code, which
			// re-parses the inventory and redraws the grid.
			startActivityForResult(intent, AppConstants.UPDATE_INVENTORY_RESULT);
		}

		public int getCurrentDayOfMonth() 
		{
			return currentDayOfMonth;
		}

		private void setCurrentDayOfMonth(int currentDayOfMonth) 
		{
			this.currentDayOfMonth = currentDayOfMonth;
		}
		public void setCurrentWeekDay(int currentWeekDay) 
		{
			this.currentWeekDay = currentWeekDay;
		}
		public int getCurrentWeekDay() 
		{
			return currentWeekDay;
		}
	}

	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return true;
	}

	@Override
	public String getScreenName() {
		return "INVENTORY_CALENDAR_VIEW_ACTIVITY";
	}

}
