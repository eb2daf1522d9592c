/*
 * Abstract base activity shared by the app's screens. Its static block builds one HTTP client and
 * one Jackson mapper for every subclass. Each activity then wires its own preferences, cookie
 * store, push registration, analytics session and notification store in onCreate, opens analytics
 * in onResume and closes it in onPause. The fetch methods post the currentlySelected* fields
 * through the shared client, after addAdditionalHttpHeaders has refreshed its headers. If the JSON
 * reply parses, the raw string is passed to the next screen as an intent extra. Subclasses must
 * set the selection fields before calling a fetch and must implement the two abstract methods.
 */
package com.quanetia.android.chmm.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quanetia.android.chmm.AlertDialogManager;
import com.quanetia.android.chmm.CachedNotificationDatasource;
import com.quanetia.android.chmm.CleartripUtils;

import com.quanetia.android.chmm.PreferencesManager;
import com.quanetia.android.chmm.PropertyUtil;
import com.quanetia.android.chmm.R;
import com.quanetia.android.chmm.model.AppProperties;
import com.quanetia.android.chmm.model.HotelBookingDetail;
import com.quanetia.android.chmm.model.HotelBookingList;
import com.quanetia.android.chmm.model.HotelInventory;
import com.quanetia.android.chmm.model.HotelRates;
import com.quanetia.android.chmm.model.Promotion;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.localytics.android.LocalyticsSession;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Base class for all other activities. Contains methods that will be used
 * commonly.
 *
 */
public abstract class BaseActivity extends RoboSherlockFragmentActivity {
    // Member Data
    protected static AsyncHttpClient asyncHttpClient;
    /**
     * Static, so a single store is shared by all activities, and each onCreate replaces it.
     * addAdditionalHttpHeaders attaches whichever store was created last to the shared client, and
     * signOut clears it.
     */
    protected static PersistentCookieStore mCookieStore;
    /**
     * Static, and reassigned in every onCreate, so it always points at the instance obtained for
     * the most recently created activity.
     */
    protected static PreferencesManager mPreferencesManager;
    /**
     * One dialog per activity. showAlert reconfigures it with a new title, message and target
     * before each display.
     */
    protected AlertDialogManager alert;

    /**
     * Created in handleLocalytics during onCreate. onResume opens it and onPause closes it, so
     * both of those depend on onCreate having run first.
     */
    public LocalyticsSession localyticsSession;

    /**
     * Shared by every activity for parsing replies. It ignores unknown JSON properties, so extra
     * fields from the server do not make a parse fail.
     */
    protected static ObjectMapper objectMapper = null;
    protected static JsonFactory jsonFactory = null;

    /**
     * The package versionCode as a decimal string, sent as the app-version header. It stays empty
     * if the lookup in onCreate fails the first time.
     */
    private static String version = "";

    private AppProperties appProperties;

    /**
     * Selected hotel, set by subclasses. It is sent as hotel-id and copied into calendar and
     * promotion intents. An id of 0 is treated as no hotel chosen.
     */
    protected String currentlySelectedHotelName;
    protected int currentlySelectedHotelId;
    protected int currentlySelectedHotelIndex;

    /**
     * Selected room type, sent as rmid and copied into both calendar intents as RoomTypeId and
     * RoomTypeName.
     */
    protected String currentlySelectedRoomName;
    protected int currentlySelectedRoomId;

    /**
     * Selected rate plan, sent as rtid by getRateList and copied into the rate calendar intent as
     * RateId and RateName.
     */
    protected String currentlySelectedRateName;
    protected int currentlySelectedRateId;

    protected int currentlySelectedRateCalendarId;

    protected String currentlySelectedPolicyName;
    protected int currentlySelectedPolicyId;
    protected int currentlySelectedPolicyIndex;

    protected String currentlySelectedPromotionType;
    protected int currentlySelectedPromotionId;

    protected HashMap<String,String> attrs;
    protected Context context;

    /**
     * The activity that asked for a booking list. The success path uses it to open a review screen
     * from it, or to finish it.
     */
    protected Activity callingActivity;
    /**
     * The last status requested by getHotelBookingsList. The refresh button re-requests it, and it
     * is passed on as the reservationStatus extra.
     */
    protected String bookingListType;

    /**
     * Formats the dateFrom and dateTo query values as two-digit day, two-digit month and
     * four-digit year, separated by slashes.
     */
    protected final SimpleDateFormat bookingListDateRangeFormat = new SimpleDateFormat("dd/MM/yyyy");
    protected final SimpleDateFormat validityFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        

    static {
        // Runs once when the class loads, so every subclass shares the same client and mapper.
        // setupHTTPClient also refuses to rebuild a client that already exists.
        setupHTTPClient();
        setupJackson();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebinds the shared preferences manager to this activity each time one is created.
        mPreferencesManager = PreferencesManager.instance(this);
        // A persistent cookie store keeps cookies across activity instances. It becomes the
        // client's store the next time addAdditionalHttpHeaders runs.
        mCookieStore = new PersistentCookieStore(this);
        // The alert starts with an empty title and message. showAlert fills them in just before it
        // is shown.
        alert = new AlertDialogManager("","",true,this,"MainActivity");

        try {
            // versionCode is an int, so a code of 42 is sent as the header text "42".
            version = Integer.toString(getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            // On failure only a log line is written, and version keeps its previous static value.
            Log.e("INVENTORY", e.getMessage());
        }

        // The splash screen and the two calendar screens keep their own action bars. Every other
        // screen gets the custom header with the app name and no sub-header, which makes
        // setUpActionBarHeader hide the sub-header line.
        if (!(this instanceof SplashActivity)
                && !(this instanceof InventoryCalendarViewActivity)
                && !(this instanceof RateCalendarViewActivity)) {
            setupActionBar();
            setUpActionBarHeader(getString(R.string.app_name), "");
        }

        // Check device for Play Services APK. If check succeeds, proceed with
        // GCM registration.
        if (CleartripUtils.checkPlayServices(this)) {
            // Registers for push messages in the background only when no device token is stored
            // yet, so a registered device is not registered again.
            String regid = CleartripUtils.getDeviceToken(this);
            if (regid.isEmpty()) {
                GoogleCloudMessaging gcm = GoogleCloudMessaging
                        .getInstance(this);
                CleartripUtils.registerBackground(gcm, this);
            }
        }

        // When the stored is_regid flag is true, the saved registration id is sent to the server
        // again on every onCreate.
        final SharedPreferences prefs = CleartripUtils
                .getGCMPreferences(BaseActivity.this);
        boolean isRegid = prefs.getBoolean("is_regid", false);
        if (isRegid) {
            String regId = prefs.getString("registration_id", "");
            CleartripUtils.sendDeviceRegistrationRequest(this, regId);
        }

        CleartripUtils.updateApplicationProperty(this);
        handleLocalytics(this);
		mPreferencesManager.getUserLoggedStatus();

        // Opened here and closed in onDestroy. GetNotificationCount reads from it off the main
        // thread during each onResume.
        dataSource = new CachedNotificationDatasource(this);
        dataSource.open();

    }

    @Override
    protected void onResume() {
		super.onResume();
        // Analytics is opened before the notification count starts. The count runs as a background
        // task, and its result only changes the menu if the badge item already exists.
        handleLocalyticsPushNotification();
        new GetNotificationCount().execute();
    }

    @Override
    protected void onPause() {
        // The analytics session is closed and uploaded before the superclass pause runs.
        closeLocalyticsSession();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Counts as logged out when the preferences manager has not been set, so none of the
		// logged-in menus below are inflated.
		boolean loggedIn = ((mPreferencesManager != null)
                && mPreferencesManager.getUserLoggedStatus());
		// The notification badge appears only on the main screen for a logged-in user. It uses the
		// last stored count, and the item is kept in a field so GetNotificationCount can update it
		// later.
		if (loggedIn && (BaseActivity.this instanceof MainActivity)) {
            getSupportMenuInflater().inflate(R.menu.signout_menu, menu);
            notification = menu.findItem(R.id.item_notification);
            if (notificationCount > 0) {
                notification.setVisible(true);
                notification.setIcon(buildCounterDrawable(notificationCount,
                        R.drawable.notification_bg));
            } else {
                notification.setVisible(false);
            }

        }

		// The main and sign-in screens show no home or up affordance, because they are the roots
		// of navigation.
		if ((BaseActivity.this instanceof MainActivity)
                || (BaseActivity.this instanceof SigninActivity)) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
        }

        // Bookings-list screen: adds a refresh action whose click reloads the same booking status.
        if (loggedIn
				&& (BaseActivity.this instanceof GetHotelBookingsActivity)) {
            getSupportMenuInflater().inflate(R.menu.bookings_list_menu, menu);

            MenuItem refreshBookingsMenuItem = menu
                    .findItem(R.id.refreshBookingsMenuItem);
            
            View refreshBookingsListView = refreshBookingsMenuItem.getActionView();

            // The status is copied when the menu is built, so a refresh re-requests that status
            // with no notification filter.
            final String thisBookingListType = bookingListType;

            refreshBookingsListView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    getHotelBookingsList(thisBookingListType,
                            BaseActivity.this, null, null);
                }
            });
        }

        // Promotions-list screen: adds a create action that opens the promotion editor for the
        // selected hotel.
        if (loggedIn
				&& (BaseActivity.this instanceof PromotionsListActivity)) {
            getSupportMenuInflater().inflate(R.menu.promotion_list_menu, menu);

            MenuItem createPromotionMenuItem = menu
                    .findItem(R.id.createPromotionMenuItem);
            
            View createPromotionMenuView = createPromotionMenuItem.getActionView();

            createPromotionMenuView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    launchCreateNewPromotionActivity();
                }
            });
        }

        // Always returns true, so the inflated menu is displayed.
        return true;
    }

    /**
     * Opens the promotion creation screen for the selected hotel.
     */
    public void launchCreateNewPromotionActivity() {
        // A hotel id of 0 means no hotel is chosen, so a toast asks the user to pick one instead
        // of opening the editor.
        if (currentlySelectedHotelId == 0) {
            CleartripUtils.showToast(BaseActivity.this,
                    getString(R.string.toast_pick_a_hotel));
        } else {
            Intent i = new Intent(BaseActivity.this,
                    PromotionCreateActivity.class);
            // REORDER_TO_FRONT brings an existing editor instance forward instead of stacking a
            // second one.
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra("hotel_name", currentlySelectedHotelName);
            i.putExtra("HotelId", currentlySelectedHotelId);
            startActivity(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, which also cancels this screen's requests. Sign-out clears the session.
        // The badge opens the cached notification list. The superclass is then called for every
        // item.
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
        case R.id.sign_out:
            signOut();
            break;
        case R.id.item_notification:
            Intent intent = new Intent(BaseActivity.this,
                    CachedNotificationListActivity.class);
            startActivity(intent);
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Cancels this activity's pending HTTP requests before leaving, so their callbacks do not
        // run for a closed screen.
        cancelAllContextRequets(this);
        super.onBackPressed();
    }

    /**
     * Cancels all previously initiated requests by the specific context.
     * 
     * @param ctx
     */
    public static void cancelAllContextRequets(Context ctx) {
        // Does nothing when the client has not been built. The true argument asks the client to
        // interrupt requests that are already running.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(ctx, true);
        }

    }

    /**
     * Setup jackson objectMapper and jsonFactory.
     */
    private static void setupJackson() {
        // Unknown-property failures are switched off, so model classes only need the fields they
        // use.
        objectMapper = new ObjectMapper();
        objectMapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);

        // Create the JsonFactory
        jsonFactory = new JsonFactory();
    }

    /**
     * Setup asyncClient. Set HTTP special header values.
     */
    private static void setupHTTPClient() {
        // Set HTTP Client only if it is not initialized
        if (asyncHttpClient == null) {

            // Fixed headers set once for the life of the process. The timeout is 75 * 1000 = 75000
            // ms.
            asyncHttpClient = new AsyncHttpClient();

            asyncHttpClient.addHeader("user-agent", "AndroidApp Version 3.0.3");
            asyncHttpClient.setTimeout(75 * 1000);

            asyncHttpClient.addHeader("app-agent", "AndroidApp");
            // Sends the device's Android release string, such as "4.4.2", as the platform header.
            asyncHttpClient.addHeader("app-platform",
                    Build.VERSION.RELEASE);
            asyncHttpClient.addHeader("api-version", "1.0");
        }

    }

    /**
     * Add certain headers that required to be set for all the requests that are
     * made from this app.
     */
    public void addAdditionalHttpHeaders() {
        // Setting cookie at the beginning of any Http request
        asyncHttpClient.setCookieStore(mCookieStore);

        // When LDAP is enabled in the app properties, a Basic Authorization header built from
        // fixed credentials is added to the shared client.
        if (PropertyUtil.isLdapEnabled(this)) {
            asyncHttpClient
                    .addHeader(
                            "Authorization",
                            "Basic "
                                    + getBase64AuthorizationStr(
                                            "user@mail.example",
                                            "PASSWORD_PLACEHOLDER"));
        }

        // The headers are stored on the static client, so they stay in place for later requests
        // from any activity. The calls below remove content-type and accept headers in both
        // spellings.
        asyncHttpClient.addHeader("app-version", version);
        asyncHttpClient.removeHeader("content-type");
        asyncHttpClient.removeHeader("Content-Type");
        asyncHttpClient.removeHeader("Accept");
        asyncHttpClient.removeHeader("accept");
    }

    /**
     * Simple method to check internet connectivity status. If there is no
     * internet connection then the notification activity is launched.
     * 
     * @return
     */
    public boolean checkGlobalInternetConnection() {
        // Returns false when there is no connection and opens NotificationActivity with
        // NO_INTERNET. Failure handlers call this so that they show a toast only when the device
        // is online; when offline, the no-internet screen appears instead.
        boolean isConnected = true;

        // Checking Internet Connection
        if (!CleartripUtils.checkInternetConnection(this)) {
            // Launch notification screen
            Intent intent = new Intent(BaseActivity.this,
                    NotificationActivity.class);
            intent.putExtra("notifications", NotificationActivity.Notification.NO_INTERNET);
            isConnected = false;

            // Hiding progress dialog before launching notification activity
            CleartripUtils.hideProgressDialog(context);
            startActivity(intent);
        }

        return isConnected;
    }

    @Override
    public ActionBar getSupportActionBar() {
        // Returns the ActionBarSherlock bar, which the fragment-activity base provides on every
        // platform version.
        return getSherlock().getActionBar();
    }

    /**
     * Sets up the action bar with custom view and display options.
     */
    public void setupActionBar() {
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // Shows the logo, the up arrow, the home area and a custom view together. The custom
            // view supplies the header text views that setUpActionBarHeader looks up.
            bar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO
                    | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setCustomView(R.layout.custom_actionheader_single);
        }

    }

    /**
     * Header with text and sub header text. If sub-header is empty then only
     * header is displayed.
     * 
     * @param headerText
     * @param subHeaderText
     */
    public void setUpActionBarHeader(String headerText, String subHeaderText) {
        // Expects the custom header layout from setupActionBar to be in place, because both text
        // views are looked up by id.
        TextView txt = (TextView) findViewById(R.id.textActionHeader);
        TextView subTxt = (TextView) findViewById(R.id.textActionSubHeader);

        txt.setText(headerText);
        // With an empty or null sub-header, the sub-header is hidden. The main header grows to 20
        // and gets a 15-pixel top margin so it sits vertically centred in the bar on its own.
        if ((subHeaderText != null) && (subHeaderText.length() != 0)) {
            subTxt.setText(subHeaderText);
        } else {
            subTxt.setVisibility(View.GONE);
            txt.setTextSize(20);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 15, 0, 0);
            llp.gravity = Gravity.CENTER_VERTICAL;
            txt.setLayoutParams(llp);
            txt.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Starts an activity.
     * 
     * @param goToClass
     * @param clearTop
     */
    public void goToActivity(Class goToClass, boolean clearTop) {
        // Same as the three-argument form with no extras.
        goToActivity(goToClass, null, clearTop);
    }

    /**
     * Starts an activity with some data; with clearTop the current activity
     * is finished.
     * 
     * @param goToClass
     * @param dataforIntent
     * @param clearTop
     */
    public void goToActivity(Class goToClass,
            Map<String, String> dataforIntent, boolean clearTop) {
        // With clearTop, activities above an existing instance of the target are cleared and this
        // screen finishes. Each map entry becomes a string extra, so {"id":"5"} arrives as extra
        // "id" with the value "5".
        Intent goToIntent = new Intent(this, goToClass);
        if (clearTop) {
            goToIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        if ((dataforIntent != null) && !dataforIntent.isEmpty()) {
            Iterator<String> iterator = dataforIntent.keySet().iterator();
            String key = "";
            while (iterator.hasNext()) {
                key = iterator.next();

                goToIntent.putExtra(key, dataforIntent.get(key));
            }
        }

        startActivity(goToIntent);
        if (clearTop) {
            this.finish();
        }
    }

    /**
     * Setting user signed-in status as false and removing all cookies and
     * starting the sign in activity.
     */
    protected void signOut() {
        // Order: the logged status is set to false, cookies are dropped, and sign-in opens as a
        // new task that clears the old one, so back cannot return to a logged-in screen.
        mPreferencesManager.setUserLoggedStatus(false);

        mCookieStore.clear();
        Intent i = new Intent(this, SigninActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Method to call fulfillment team.
     */
    protected void callFulfillment() {

        // Dials the number read from the app properties directly with ACTION_CALL. If no activity
        // can handle the call, the failure is logged and nothing is shown to the user.
        final String phoneNo = PropertyUtil.getFulfillementPhoneNumber(this);
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNo));
            startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            Log.e("Calling Fulfillment", "Call failed for " + phoneNo,
                    activityException);
        }

    }

    /**
     * Returns all hotel bookings for status of {@code resStatus}.
     * 
     * @param resStatus
     * @param callingActivity
     * @param notificationType
     * @param tid
     */
    public void getHotelBookingsList(final String resStatus,
            Activity callingActivity, final String notificationType, final String tid) {
        // Builds the list URL from the status. NO_SHOW becomes ?bookingStatus=N. CONFIRMED becomes
        // ?reservationStatus=CONFIRMED,RECONFIRM. Any other status is passed as reservationStatus.
        // WAITING and CONFIRMED also get a date window. The POST body is empty, because every
        // filter is in the query string.
        CleartripUtils.showProgressDialog(this,
                getString(R.string.toast_updating_booking_list));

        // Remembered so that saveHotelBookingListResponse can open a review from this caller, or
        // finish it.
        this.callingActivity = callingActivity;

        bookingListType = resStatus;

        RequestParams params = new RequestParams();

        String bookingListUrl = getString(R.string.hotel_booking_list_api_url);

        if (resStatus.equals("NO_SHOW")) {
            bookingListUrl = bookingListUrl + "?bookingStatus=N";
        } else {
            bookingListUrl = bookingListUrl + "?reservationStatus=" + resStatus;
            if (resStatus.equals("CONFIRMED")) {
                bookingListUrl += ",RECONFIRM";
            }
        }

        if (resStatus.equals("WAITING")
                || resStatus.equals("CONFIRMED")) {

            int toGap;
            if (resStatus.equals("WAITING")) {
                toGap = PropertyUtil.getNewBookingsDateRange(this);
            } else if (resStatus.equals("CONFIRMED")) {

                toGap = PropertyUtil.getConfirmedBookingsDateRange(this);
            } else {
                toGap = 7;
            }

            // The window starts today. With a configured range of 7, dateFrom is today's date and
            // dateTo is the date 7 days later, both in day/month/year form.
            Calendar calInstance = Calendar.getInstance();
            String todayFormatted = bookingListDateRangeFormat.format(calInstance
                    .getTime());

            calInstance.add(Calendar.DATE, toGap);
            String toFormatted = bookingListDateRangeFormat.format(calInstance
                    .getTime());

            bookingListUrl += ("&dateFrom=" + todayFormatted);
            bookingListUrl += ("&dateTo=" + toFormatted);
        }

        addAdditionalHttpHeaders();
        asyncHttpClient.post(this, bookingListUrl, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int resCode, String content) {
                        super.onSuccess(content);
                        Log.v("INVENTORY", "Response - " + content);

                        // A null body or a 404 or 401 code counts as failure and only shows a
                        // toast. Any other reply is parsed and routed.
                        if ((content == null)
                                || (resCode == 404)
                                || (resCode == 401)) {
                            CleartripUtils.showToast(BaseActivity.this,
                                    getString(R.string.toast_couldnt_get_booking_list));
                            CleartripUtils.hideProgressDialog(context);
                        } else {
                            saveHotelBookingListResponse(content, resStatus,
                                    notificationType, tid);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // A failure body that mentions 404 or 401 is treated as an ended session:
                        // sign-in opens and this screen finishes. Otherwise a toast appears, but
                        // only while the device is online.
                        if ((content != null)
                                && (content.contains("404") || content
                                        .contains("401"))) {
                            Log.v("INVENTORY", "Failure Response - "
                                    + content);
                            Intent i = new Intent(BaseActivity.this,
                                    SigninActivity.class);
                            startActivity(i);
                            finish();
                        } else if (checkGlobalInternetConnection()) {
                            CleartripUtils
                                    .showToast(
                                            BaseActivity.this,
                                            getString(R.string.toast_couldnt_get_booking_list));
                        }

                        // The progress dialog is hidden on every failure branch.
                        CleartripUtils.hideProgressDialog(context);
                    }

                });
    }

    protected List<HotelBookingDetail> hotelBookingDetailList;

    /**
     * The raw reply is kept so startHotelBookingListActivity can forward it unparsed as an extra.
     */
    private String hotelBookingListResponse;

    protected String promotionsListResponse;

    /**
     * Routes the parsed reply. For a non-empty list with a CNF notification, it opens the review
     * of each booking whose tid matches, ignoring case; otherwise it opens the list screen. For an
     * empty list, it goes to the main screen when called from a review, and otherwise shows a "No
     * ..." alert. A parse error shows a toast. The dialog is hidden in every case.
     */
    public void saveHotelBookingListResponse(String content, String bkgType,
            String notificationType, String tid) {
        hotelBookingListResponse = content;
        try {
            HotelBookingList hotelDetails = objectMapper.readValue(content,
                    HotelBookingList.class);

            if (hotelDetails.getHbl().size() > 0) {

                if ((notificationType != null)
                        && (notificationType.equalsIgnoreCase("CNF"))) {

                    for (HotelBookingDetail hotelDetail : hotelDetails.getHbl()) {
                        if (hotelDetail.getTid().equalsIgnoreCase(tid)) {
                            CleartripUtils.startHotelBookingDetailReviewActivity(
                                    callingActivity, hotelDetail,
                                    notificationType);
                            notificationType = null;
                        }
                    }
                } else {
                    startHotelBookingListActivity(callingActivity);
                }
            } else if ((callingActivity instanceof HotelBookingDetailReviewActivity)) {
                startMainActivity();
            } else {
                // Label chosen for the empty-list alert: WAITING gives "new bookings", CONFIRMED
                // gives "upcoming checkins", and any other status keeps "pending bookings".
                String bkgTypeDisplayStr = "pending bookings";
                if (bkgType.equals("WAITING")) {
                    bkgTypeDisplayStr = "new bookings";
                } else if (bkgType.equals("CONFIRMED")) {
                    bkgTypeDisplayStr = "upcoming checkins";
                }

                this.showAlert("No " + bkgTypeDisplayStr,
                        "Your hotel(s) don't have any " + bkgTypeDisplayStr, this,
                        "MainActivity");
            }

        } catch (Exception e) {
            CleartripUtils.showToast(BaseActivity.this,
                    getString(R.string.toast_couldnt_get_booking_list));
        } finally {
            CleartripUtils.hideProgressDialog(context);
        }

    }

    /**
     * Start hotel booking list activity with intent and flags.
     * 
     * @param callingActivity
     */
    public void startHotelBookingListActivity(Activity callingActivity) {
        // CLEAR_TOP reuses an existing list screen. It receives the status and the raw JSON, and a
        // review caller is finished so it is not left underneath.
        Intent intent = new Intent(this, GetHotelBookingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("reservationStatus", bookingListType);
        intent.putExtra("hotelBookingList", hotelBookingListResponse);
        startActivity(intent);

        if ((callingActivity != null)
                && (callingActivity instanceof HotelBookingDetailReviewActivity)) {
            callingActivity.finish();
        }
    }

    public void startMainActivity() {
        // CLEAR_TOP removes any activities stacked above an existing main screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void showAlert(String title, String message, Context context, String parent) {
        // Points the shared alert at the given context and parent before showing it. The same
        // fragment tag is used for both booking and promotion alerts.
        alert.setmContext(context);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setIntentToOpen(context, parent);
        alert.show(getSupportFragmentManager(), "HOTEL_BOOKING_LIST");
    }

    public void getInventoryList() {
        // Fetches the inventory and opens the calendar, instead of returning it as a result.
        getInventoryList(false);
    }

    /**
     * Method returns previous inventory status of the room that selected.
     * 
     */
    public void getInventoryList(final boolean isForResult) {
        // Posts hotel-id and rmid. In result mode, success returns RESULT_OK with the reply and
        // failure returns RESULT_CANCELED, and both finish this screen. Otherwise a valid reply
        // opens the calendar and a failure shows a toast.
        CleartripUtils.showProgressDialog(this,
                getString(R.string.toast_getting_inventory));

        RequestParams params = new RequestParams();
        params.put("hotel-id", String.valueOf(currentlySelectedHotelId));
        params.put("rmid", String.valueOf(currentlySelectedRoomId));

        String url = getString(R.string.get_inventory_url);

        addAdditionalHttpHeaders();
        asyncHttpClient.post(this, url, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int resCode, String content) {
                        super.onSuccess(content);
                        Log.v("INVENTORY", "Response - " + content);

                        if ((content == null)
                                || (resCode == 404)
                                || (resCode == 401)) {
                            CleartripUtils
                                    .showToast(
                                            BaseActivity.this,
                                            getString(R.string.toast_couldnt_get_inventory));
                            CleartripUtils.hideProgressDialog(context);
                        } else {
                            if (isForResult) {
                                sendResultBack(content, false);
                            } else {
                                showInventoryCalendar(content);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        try {
                            // In result mode every failure, whatever its cause, returns a
                            // cancelled result carrying the failure body and finishes, with no
                            // toast.
                            if (isForResult) {
                                sendResultBack(content, true);
                            } else {
                                if ((content != null)
                                        && (content.contains("404") || content
                                                .contains("401"))) {
                                    CleartripUtils.hideProgressDialog(context);

                                    Log.v("INVENTORY",
                                            "Failure Response - " + content);

                                    CleartripUtils
                                            .showToast(
                                                    BaseActivity.this,
                                                    getString(R.string.toast_couldnt_get_inventory));
                                } else if (checkGlobalInternetConnection()) {
                                    CleartripUtils
                                            .showToast(
                                                    BaseActivity.this,
                                                    getString(R.string.toast_couldnt_get_inventory));
                                }

                            }
                        } finally {
                            // The finally block hides the dialog whatever branch ran above.
                            CleartripUtils.hideProgressDialog(context);
                        }

                    }

                });

    }

    /**
     * A reply that cannot be read as HotelInventory shows a toast and opens nothing. The calendar
     * itself receives the raw string.
     */
    public void showInventoryCalendar(String content) {
        try {
            // Parsed only to validate the response before showing it
            objectMapper.readValue(content, HotelInventory.class);

            Intent intent = createCalendarViewIntent(content);

            startActivity(intent);

        } catch (Exception e) {
            CleartripUtils.showToast(BaseActivity.this,
                    getString(R.string.toast_couldnt_get_inventory));
        } finally {
            CleartripUtils.hideProgressDialog(context);
        }
    }

    /**
     * The calendar intent is used only to carry the selection and the reply back to the caller of
     * this activity.
     */
    public void sendResultBack(String content, boolean isFailed) {
        Intent intent = createCalendarViewIntent(content);
        if (isFailed) {
            setResult(RESULT_CANCELED, intent);
        } else {
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Fetches the promotions of the selected hotel.
     * 
     */
    public void getPromotionsList(final boolean finishPreviousActivity) {
        // Posts hotel-id only. When finishPreviousActivity is true, this screen finishes after the
        // list screen has been started.
        CleartripUtils.showProgressDialog(this,
                getString(R.string.toast_getting_promotions));

        RequestParams params = new RequestParams();
        params.put("hotel-id", String.valueOf(currentlySelectedHotelId));

        String url = getString(R.string.get_promotions_url);

        addAdditionalHttpHeaders();
        asyncHttpClient.post(this, url, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int resCode, String content) {
                        super.onSuccess(content);
                        Log.v("PROMOTIONS", "Response - " + content);

                        if ((content == null)
                                || (resCode == 404)
                                || (resCode == 401)) {
                            CleartripUtils.showToast(BaseActivity.this,
                                    getString(R.string.toast_couldnt_get_promotions));
                            CleartripUtils.hideProgressDialog(context);
                        } else {
                            // Finishes this screen once the promotion list has been handed off; the
                            // no-promotions alert needs it to stay.
                            if(showPromotionsList(content) && finishPreviousActivity) {
                                finish();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        try {
                            // Unlike the booking list, a 404 or 401 here only shows a toast and
                            // does not send the user to sign-in.
                            if ((content != null)
                                    && (content.contains("404") || content
                                            .contains("401"))) {
                                CleartripUtils.hideProgressDialog(context);

                                Log.v("PROMOTIONS", "Failure Response - "
                                        + content);

                                CleartripUtils.showToast(BaseActivity.this,
                                        getString(R.string.toast_couldnt_get_promotions));
                            } else if (checkGlobalInternetConnection()) {
                                CleartripUtils.showToast(BaseActivity.this,
                                        getString(R.string.toast_couldnt_get_promotions));
                            }
                        } finally {
                            CleartripUtils.hideProgressDialog(context);
                        }

                    }

                });

    }

    /** Returns false when the no-promotions alert is shown on this screen. */
    public boolean showPromotionsList(String content) {
        // Returns false only when the list is empty and the alert is shown. A non-empty list opens
        // the list screen and returns true. A parse error shows a toast and also returns true.
        promotionsListResponse = content;
        try {
            List<Promotion> promotionsList = objectMapper.readValue(content,
                    new TypeReference<List<Promotion>>() {
                    });

            if (promotionsList.size() > 0) {
                startPromotionsActivity();
            } else {
                this.showAlert("No Promotions",
                        "Your hotel(s) don't have any promotions",
                        this, "MainActivity");
                return false;
            }

        } catch (Exception e1) {
            CleartripUtils.showToast(BaseActivity.this,
                    getString(R.string.toast_couldnt_get_promotions));
        } finally {
            CleartripUtils.hideProgressDialog(context);
        }
        return true;
    }

    /**
     * CLEAR_TOP reuses an existing list screen. It gets the raw JSON along with the hotel name and
     * id for its header and for creating promotions.
     */
    private void startPromotionsActivity() {
        Intent intent = new Intent(BaseActivity.this,
                PromotionsListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("hotelPromotionList", promotionsListResponse);

        intent.putExtra("hotel_name", currentlySelectedHotelName);
        intent.putExtra("HotelId", currentlySelectedHotelId);

        startActivity(intent);

    }

    /**
     * Bundles the current hotel and room selection with the raw inventory JSON for the inventory
     * calendar.
     */
    private Intent createCalendarViewIntent(String content) {
        Intent intent = new Intent(BaseActivity.this,
                InventoryCalendarViewActivity.class);
        intent.putExtra("HotelId", currentlySelectedHotelId);
        intent.putExtra("RoomTypeId", currentlySelectedRoomId);
        intent.putExtra("hotel_name", currentlySelectedHotelName);
        intent.putExtra("RoomTypeName", currentlySelectedRoomName);
        intent.putExtra("inventoryContent", content);
        return intent;
    }

    /**
     * Fetches rates and opens the rate calendar, instead of returning them as a result.
     */
    public void getRateList() {
        getRateList(false);
    }

    /**
     * Like getInventoryList, but it also sends rtid. In non-result mode, a 404 or 401 failure
     * additionally finishes this screen.
     */
    public void getRateList(final boolean isForResult) {
        CleartripUtils.showProgressDialog(this,
                getString(R.string.toast_getting_rates));

        RequestParams params = new RequestParams();
        params.put("hotel-id", String.valueOf(currentlySelectedHotelId));
        params.put("rmid", String.valueOf(currentlySelectedRoomId));
        params.put("rtid", String.valueOf(currentlySelectedRateId));

        String url = getString(R.string.get_rates_url);

        addAdditionalHttpHeaders();
        asyncHttpClient.post(this, url, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int resCode, String content) {
                        super.onSuccess(content);
                        Log.v("RATE", "Response - " + content);

                        if ((content == null)
                                || (resCode == 404)
                                || (resCode == 401)) {
                            CleartripUtils
                                    .showToast(BaseActivity.this,
                                            getString(R.string.toast_couldnt_get_rates));
                            CleartripUtils.hideProgressDialog(context);
                        } else {
                            if (isForResult) {
                                sendRateResultBack(content, false);
                            } else {
                                showRateCalendar(content);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        try {
                            if (isForResult) {
                                sendRateResultBack(content, true);
                            } else {
                                if ((content != null)
                                        && (content.contains("404") || content
                                                .contains("401"))) {
                                    CleartripUtils.hideProgressDialog(context);

                                    Log.v("RATE", "Failure Response - " + content);
                                    CleartripUtils
                                            .showToast(BaseActivity.this, getString(R.string.toast_couldnt_get_rates));
                                    finish();
                                } else if (checkGlobalInternetConnection()) {
                                    CleartripUtils.showToast(BaseActivity.this,
                                                    getString(R.string.toast_couldnt_get_rates));
                                }
                            }
                        } finally {
                            CleartripUtils.hideProgressDialog(context);
                        }

                    }

                });

    }

    /**
     * A reply that cannot be read as HotelRates shows a toast and opens nothing. Otherwise the raw
     * string goes to the rate calendar.
     */
    public void showRateCalendar(String content) {
        try {
            // Parsed only to validate the response before showing it
            objectMapper.readValue(content, HotelRates.class);

            Intent intent = createRateCalendarViewIntent(content);

            startActivity(intent);

        } catch (Exception e) {
            CleartripUtils.showToast(BaseActivity.this,
                    getString(R.string.toast_couldnt_get_rates));
        } finally {
            CleartripUtils.hideProgressDialog(context);
        }
    }

    /**
     * Same result contract as sendResultBack, but the extras come from the rate calendar intent.
     */
    public void sendRateResultBack(String content, boolean isFailed) {
        Intent intent = createRateCalendarViewIntent(content);
        if (isFailed) {
            setResult(RESULT_CANCELED, intent);
        } else {
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Adds the rate id and rate name to the hotel and room extras used by the inventory intent.
     */
    private Intent createRateCalendarViewIntent(String content) {
        Intent intent = new Intent(BaseActivity.this,
                RateCalendarViewActivity.class);
        intent.putExtra("HotelId", currentlySelectedHotelId);
        intent.putExtra("RoomTypeId", currentlySelectedRoomId);
        intent.putExtra("hotel_name", currentlySelectedHotelName);
        intent.putExtra("RoomTypeName", currentlySelectedRoomName);
        intent.putExtra("RateId", currentlySelectedRateId);
        intent.putExtra("RateName", currentlySelectedRateName);
        intent.putExtra("rateContent", content);
        return intent;
    }

    /**
     * Returns an empty string if the encoding step throws, so the header would then read "Basic "
     * with nothing after it.
     */
    private String getBase64AuthorizationStr(String name, String password) {
        String result = name + ":" + password;

        String base64Result = "";

        try {
            // Produces Base64 of "name:password" on one line, as basic authentication takes it.
            // For example, "a:b" becomes "YTpi".
            base64Result = Base64.encodeToString(result.getBytes("UTF-8"),
                    Base64.NO_WRAP);
        } catch (Exception ex) {
            Log.e("INVENTORY", ex.getMessage(), ex);
        }

        return base64Result;
    }

    public AppProperties getAppProperties() {
        return appProperties;
    }

    public void setAppProperties(AppProperties appProperties) {
        this.appProperties = appProperties;
    }

    /**
     * @return the objectMapper
     */
    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * @param objectMapper
     *            the objectMapper to set
     */
    public static void setObjectMapper(ObjectMapper objectMapper) {
        // Static, so swapping the mapper changes how replies are parsed in every activity.
        BaseActivity.objectMapper = objectMapper;
    }

    /**
     * @return the jsonFactory
     */
    public static JsonFactory getJsonFactory() {
        return jsonFactory;
    }

    /**
     * @param jsonFactory
     *            the jsonFactory to set
     */
    public static void setJsonFactory(JsonFactory jsonFactory) {
        BaseActivity.jsonFactory = jsonFactory;
    }

    /**
     * Date-set handler that writes the picked date into the first field. The picked date must not
     * be earlier than a reference: the second field's date when there is one, otherwise the
     * current moment.
     */
    protected final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

        private final SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd/MM/yyyy");

        private final EditText dateField;

        private final EditText dateField2;

        /**
         * for backward compatibility if use single edit text.
         * 
         * @param editText
         */
        public DatePickerListener(EditText editText) {
            // With a single field, the reference used in onDateSet is the current moment.
            dateField = editText;
            dateField2 = null;
        }

        /**
         * For updating dates in the corresponding edit text.
         * 
         * @param fromEditText
         * @param toEditText
         */
        public DatePickerListener(EditText fromEditText, EditText toEditText) {
            // The to-field is read only as the lower bound. The picked date is still written into
            // the first field.
            dateField = fromEditText;
            dateField2 = toEditText;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {

            // Only year, month and day are replaced, so the current time of day is kept.
            // DatePicker and Calendar both count months from 0, so monthOfYear is passed through
            // unchanged.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // If the second field is empty or does not parse, the reference stays at the current
            // moment.
            Calendar toCalendar = Calendar.getInstance();
            if (dateField2 != null) {
                try {
                    toCalendar.setTime(dateFormat.parse(dateField2.getText()
                            .toString()));
                } catch (ParseException e) {
                    // Do nothing.
                }
            }

            // A date strictly earlier than the reference is rejected with a toast, and the field
            // keeps its old text.
            if (calendar.getTime().before(toCalendar.getTime())) {
                CleartripUtils.showToast(BaseActivity.this,
                        "Past dates not allowed");
            } else {
                updateDateField(calendar, dateField);
            }
        }
    }

    /**
	 * This method is used to update the edit text which is passed as param with
	 * the corresponding calendar.The chosen date is updated in dd/MM/yyyy
	 * format.
     * 
     * @param calender
     * @param editText
     */
    protected void updateDateField(Calendar calender, EditText editText) {
        // Locale.US keeps the digits and separators the same on any device locale. This matches
        // the pattern used when the date is parsed back.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editText.setText(sdf.format(calender.getTime()));
    }

    /**
     * This method is to setup localytics session.
     * 
     * @param context
     */
    public void handleLocalytics(final Context context) {
        // Get the Localytics agent for the app's current session.
        localyticsSession = new LocalyticsSession(getApplicationContext());

        // Tag the screen before calling upload().
        localyticsSession.tagScreen(getScreenName());

        // Initiate an upload of any sessions that were closed but not uploaded
		// previously.
        localyticsSession.upload();
    }

    /**
     * Screen name reported to Localytics.
     */
    public abstract String getScreenName();

    /**
     * Called from onResume, so it requires the session created in onCreate. Passing the launching
     * intent lets analytics record a push message that opened this screen.
     */
    public void handleLocalyticsPushNotification() {
        // Open the Localytics session.
        localyticsSession.open();

        // Handle the push notification that started this activity, if any.
        localyticsSession.handlePushReceived(this.getIntent());
    }

    /**
     * This method is to close localytics session.
     */
    public void closeLocalyticsSession() {
        // Close the Localytics session.
        localyticsSession.close();

        // Initiate an upload.
        localyticsSession.upload();
    }
    
    /**
     * Each concrete subclass must implement this along with getScreenName.
     */
    protected abstract boolean isStoreDataAndPreferenceManagerDataConsistent();

    /**
     * Renders the notification layout off-screen into a bitmap for use as the menu icon. A count
     * of 3 shows "3" over the background, and 0 hides the counter panel.
     */
    private Drawable buildCounterDrawable(int count, int backgroundImageId) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.notification, null);
        view.setBackgroundResource(backgroundImageId);

        if (count == 0) {
            View counterTextPanel = view.findViewById(R.id.counterValuePanel);
            counterTextPanel.setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) view.findViewById(R.id.count);

            textView.setText("" + count);
        }

        // The view has no parent, so it is measured with no limits and laid out at its natural
        // size before it is drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cache bitmap is copied, because disabling the cache on the next line releases the
        // original.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Reads the stored notification count off the main thread, then updates the badge on the main
     * thread. Any exception while reading gives a count of 0.
     */
    class GetNotificationCount extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            int res = 0;
            try {
                res = dataSource.getAllNotificationCount();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // A positive count is stored for later menu builds and redraws the badge if the item
            // exists. Zero hides the badge.
            if (result > 0) {
                notificationCount = result;
                if (notification != null) {
                    notification.setVisible(true);
                    notification.setIcon(buildCounterDrawable(result,
                            R.drawable.notification_bg));
                }
            } else {
                if (notification != null) {
                    notification.setVisible(false);
                }
            }
        }

    }

    @Override
	protected void onDestroy() {
		// Closes the notification store that onCreate opened.
		super.onDestroy();
        if (dataSource != null) {
            dataSource.close();
        }
    }
    
    /**
     * Set only when the logged-in main screen builds its menu. It stays null elsewhere, so the
     * count task skips updating it.
     */
    MenuItem notification = null;
    /**
     * The last positive count, used when the menu is built after the count task has finished.
     */
    int notificationCount = 0;
    CachedNotificationDatasource dataSource;
}
