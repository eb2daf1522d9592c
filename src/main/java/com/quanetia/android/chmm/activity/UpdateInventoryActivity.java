/*
 * Lets a signed-in user change the room count and release hours for one room type, or all room
 * types, of a hotel over a date range, and posts the change. If no user is logged in, it first
 * starts SigninActivity for a result and fills the form only when that returns RESULT_OK.
 * Otherwise it fills the form at once by passing the launching intent to onNewIntent. Extras set
 * the inherited current hotel and room fields and the values the form starts with. A successful
 * update asks for a refreshed inventory list.
 */
package com.quanetia.android.chmm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.quanetia.android.chmm.AppConstants;
import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.MyDatePickerDialog;
import com.quanetia.android.chmm.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import roboguice.inject.InjectView;

public class UpdateInventoryActivity extends BaseActivity implements View.OnClickListener{
	
	@InjectView(R.id.txtHotelName)
	private TextView txtHotelName;	
	@InjectView(R.id.txtFromDate)
	private EditText txtFromDate;
	@InjectView(R.id.txtToDate)
	private EditText txtToDate;
	@InjectView(R.id.txtNoOfrooms)
	private EditText txtNoOfrooms;
	@InjectView(R.id.txtReleaseHours)
	private EditText txtReleaseHours;
	@InjectView(R.id.btnUpdateInventory)
	private Button btnUpdate;
	
	@InjectView(R.id.radioGroupRoomTypes)
	private RadioGroup radioGroupRoomTypes;
	
	@InjectView(R.id.radioAllRoomTypes)
	private RadioButton radioAllRoomTypes;
	@InjectView(R.id.radioSelectedRoomType)
	private RadioButton radioSelectedRoomType;
	
	/** Today until an inventory date parses, so the date pickers always have a date to open at. */
	private Date inventoryDate = new Date();
	private String inventoryDateStr = "";
	private String inventoryCount = "";
	private String releaseHours = "";

	private String notificationType = null;

	/**
	 * The pattern is day, month and four-digit year separated by slashes. An inventoryDate extra
	 * in any other form fails to parse, and the pickers then keep their earlier date.
	 */
	private final SimpleDateFormat inventoryDateFormat = new SimpleDateFormat("dd/MM/yyyy");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_inventory);
		Intent intent = getIntent();
		boolean userLoggedIn = mPreferencesManager.getUserLoggedStatus();
		// Sign in first; the intent is handled once sign in returns
		if(!userLoggedIn) {
			Intent signinIntent = new Intent(this, SigninActivity.class);
			// The request_code extra makes SigninActivity finish with RESULT_OK instead of opening
			// MainActivity, and onActivityResult relies on that result.
			signinIntent.putExtra("request_code", AppConstants.SIGNINACTIVITY_REQUST);
			startActivityForResult(signinIntent, AppConstants.SIGNINACTIVITY_REQUST);
		}  else {
			onNewIntent(intent);
		}
	}
	
	@Override
        protected void onResume(){
        super.onResume();
        // attrs is rebuilt on each resume from the current fields. String concatenation turns a
        // null name into the text "null", for example while sign-in is still pending.
        attrs = new HashMap<String, String>();
        attrs.put("HotelId", ""+currentlySelectedHotelId);
        attrs.put("hotel_name", ""+currentlySelectedHotelName);
        attrs.put("RoomTypeId", ""+currentlySelectedRoomId);
        attrs.put("RoomTypeName", ""+currentlySelectedRoomName);
        CleartripUtils.tagEventsToLocalytics("UPDATE_INVENTORY_VIEWED", attrs, localyticsSession, false, this);
    }

	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return false;
	}

	@Override
	public String getScreenName() {
		return "UPDATE_INVENTORY_ACTIVITY";
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if (intent != null) {
			//Get data passed in the intent to initialize necessary variables
			if (intent.getExtras() != null) {
				// Bundle.getInt gives 0 for a missing HotelId or RoomTypeId.
				currentlySelectedHotelId = intent.getExtras().getInt("HotelId");
				currentlySelectedHotelName = intent.getExtras().getString("hotel_name");
				currentlySelectedRoomId = intent.getExtras().getInt("RoomTypeId");
				currentlySelectedRoomName = intent.getExtras().getString("RoomTypeName");
				inventoryDateStr = intent.getExtras().getString("inventoryDate");
				inventoryCount = intent.getExtras().getString("inventoryCount");
				// A count of "-" is shown and sent as "0".
				inventoryCount = inventoryCount.equals("-") ? "0" : inventoryCount;
				releaseHours = intent.getExtras().getString("invReleaseHours");
				notificationType = intent.getExtras().getString("notification_type", null);
			}
			//Initialize UI
			txtHotelName.setText(currentlySelectedHotelName);
			radioSelectedRoomType.setText(currentlySelectedRoomName);
			// The single room type option is checked each time the form is filled, so "all room
			// types" must be chosen again by hand.
			radioSelectedRoomType.setChecked(true);
			// Both dates start at the inventory date, so an unchanged form updates that one day.
			txtFromDate.setText(inventoryDateStr);
			txtToDate.setText(inventoryDateStr);
			txtNoOfrooms.setText(inventoryCount);
			txtReleaseHours.setText(releaseHours);
			btnUpdate.setOnClickListener(this);
			setUpActionBarHeader(getString(R.string.title_activity_update_inventory), "");

			final DatePickerListener fromDateListener = new DatePickerListener(txtFromDate);
			final DatePickerListener toDateListener = new DatePickerListener(txtToDate);
			
			// On a parse failure, inventoryDate keeps its previous value, which is today unless an
			// earlier intent parsed.
			try {
				inventoryDate = inventoryDateFormat.parse(inventoryDateStr);
			} catch (ParseException e) {
				CleartripUtils.showToast(UpdateInventoryActivity.this, "Invalid inventory date");
			}
			
			txtFromDate.setOnClickListener(new View.OnClickListener() {

			    // Each listener has its own Calendar, reset from inventoryDate on every click. The
			    // picker therefore opens at the inventory date, not at the date last picked.
			    // Calendar.MONTH is zero-based.
			    private final Calendar cal = Calendar.getInstance();
			    
			    @Override
			    public void onClick(View v) {
			    	cal.setTime(inventoryDate);
			        new MyDatePickerDialog(UpdateInventoryActivity.this, fromDateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
			    }
			});
			txtToDate.setOnClickListener(new View.OnClickListener() {

			    private final Calendar cal = Calendar.getInstance();
			    
			    @Override
			    public void onClick(View v) {
			    	cal.setTime(inventoryDate);
			        new MyDatePickerDialog(UpdateInventoryActivity.this, toDateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
			    }
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnUpdateInventory:
		        
                // attrs is the map built in the latest onResume.
                CleartripUtils.tagEventsToLocalytics("UPDATE_INVENTORY_BUTTON_CLICKED", attrs, localyticsSession, false, this);
			 CleartripUtils.showProgressDialog(this, "Updating inventory ...");
			 
			 //Read all the values from form which are required while making an update call
			 String noofRooms = txtNoOfrooms.getText().toString();
			 String fromDate = txtFromDate.getText().toString();
			 String toDate = txtToDate.getText().toString();
			 String releaseHrs = txtReleaseHours.getText().toString();
			
			 //If All room radio option is selected set variable as true.
			 boolean isAllRoomsSelected = false;
			 if(radioGroupRoomTypes.getCheckedRadioButtonId() == R.id.radioAllRoomTypes)
				 isAllRoomsSelected = true;
			 
			final String updateInventoryUrl = getString(R.string.update_inventory_url);
			//Set parameters to request
			RequestParams requestParams = new RequestParams();
			if(isAllRoomsSelected)
				requestParams.put("applyAllRoomTypes", "on");
			else{
				// The room id is sent with a trailing comma, for example 42 becomes "42,". The
				// same id is also sent as roomTypeId and room_type.
				requestParams.put("applySelectedRoomTypes", String.valueOf(currentlySelectedRoomId) +",");
				requestParams.put("roomTypeId", String.valueOf(currentlySelectedRoomId));
				requestParams.put("room_type", String.valueOf(currentlySelectedRoomId));
			}
			requestParams.put("hotelId", String.valueOf(currentlySelectedHotelId));
			requestParams.put("invApplyOnWeekdays", "A");
			requestParams.put("invApplyOnWeekends", "A");
			requestParams.put("invFromDate", fromDate);
			requestParams.put("invToDate", toDate);
			requestParams.put("invReleaseHours", releaseHrs);
			requestParams.put("invRoomCount", noofRooms);
			requestParams.put("action", "update");
			Log.i("Url is ",updateInventoryUrl);
			addAdditionalHttpHeaders();
			asyncHttpClient.post(this, updateInventoryUrl, requestParams, new AsyncHttpResponseHandler(){
			@Override
		    public void onSuccess(int status,String response) {
				CleartripUtils.hideProgressDialog(UpdateInventoryActivity.this);
		        // Success needs a non-null body and a status other than 404 and 401. A 401 with a
		        // body, for example, shows the failure toast.
		        if(response!=null && status != 404 && status !=401){
		        	Log.i("Inventory","Update inventory successfully");
		        	CleartripUtils.showToast(UpdateInventoryActivity.this, getString(R.string.toast_inventory_updated));
		        	// getInventoryList(true) is inherited and runs only after a successful update.
		        	getInventoryList(true);
		        }else{
		        	CleartripUtils.showToast(UpdateInventoryActivity.this, getString(R.string.toast_inventory_update_failed));
		        }
		        super.onSuccess(response);
		    }
			// Unlike the sign-in screen, this failure handler shows its toast whether or not a
			// connection is reported.
			public void onFailure(Throwable error, String content) {
				CleartripUtils.hideProgressDialog(UpdateInventoryActivity.this);
				CleartripUtils.showToast(UpdateInventoryActivity.this, getString(R.string.toast_inventory_update_failed));
				super.onFailure(error, content);
		    }
		});
			break;
		default:
			break;
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home){
              // The home button runs the same back handling, then the result of the superclass
              // method is returned.
              onBackPressed();
        }
        return super.onOptionsItemSelected(item);
  }
    
    @Override
    public void onBackPressed(){
        // When the screen was opened with a notification type, MainActivity is started with
        // SINGLE_TOP and CLEAR_TOP. An existing MainActivity is brought forward and the activities
        // above it are closed, before the normal back handling also runs.
        if(notificationType != null){
              Intent homeIntent = new Intent(UpdateInventoryActivity.this, MainActivity.class);
              homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(homeIntent);
              finish();    
        }
        super.onBackPressed();
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-in fills the form, using the intent the activity was first
        // launched with. If sign-in is cancelled, the form stays empty.
        if(requestCode == AppConstants.SIGNINACTIVITY_REQUST && resultCode == RESULT_OK) {
        	onNewIntent(getIntent());
        }
    }
}
