package com.quanetia.android.chmm;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanetia.android.chmm.activity.BaseActivity;
import com.quanetia.android.chmm.model.AppProperties;

/**
 * This class is used to centralize various methods to access SharedPrefernce which stores the data for the application.
 *
 */
public final class PreferencesManager {
	
	private static PreferencesManager sInstance;
	private final SharedPreferences mPreferences;
	/**
	 * One editor is shared by every setter, so each commit also writes anything left pending on
	 * it, such as the cookie from setUserCookie.
	 */
	private final SharedPreferences.Editor mEditor;
	private static final String USER_PREF_FILE_NAME = "UserDataPrefs_CHMM";
	/**
	 * Static parse cache of the property JSON. Failed parses give an empty AppProperties, so
	 * getAppProperties never returns null.
	 */
	private static AppProperties appProperties;
	
	/**
	 * Built from the first caller's context. Later contexts are ignored.
	 */
	public static PreferencesManager instance(final Context ctx) {
		if (sInstance == null) {
			sInstance = new PreferencesManager(ctx);
		}
		return sInstance;
	}
	
	private PreferencesManager(final Context ctx) {
		mPreferences = ctx.getSharedPreferences(USER_PREF_FILE_NAME, Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}
		
	public boolean getFirstTimeFlag() {
		return mPreferences.getBoolean(Keys.FIRSTTIME, false);
	}
	
	public void setFirstTimeFlag(boolean mIsFirstTime) {
		mEditor.putBoolean(Keys.FIRSTTIME, mIsFirstTime).commit();
	}
	
	
	/**
	 * Keys is an encapsulated interface that holds the keys used
	 * to store the data in the shared preferences
	 *
	 */
	private static interface Keys {
		/** First time flag */
		public static final String FIRSTTIME = "firstTimeFlag";
		/** Whether the user is logged in */
		public static final String USER_LOGGED_STATUS = "logged_status";
		/** Time at which time user has logged in */
		public static final String USER_LOGGED_TIME = "logged_time";
		/** User name of the logged in user **/
		public static final String USER_NAME = "user_name";
		/** Key for the application property json */
		public static final String PROPERTY_JSON = "appPropertyString";
		/** This key is used to check at which time did the app got the latest property json */
		public static final String PROPERTY_UPDATE_TIME = "property_update_time";
		/** Hotel list json */
		public static final String HOTEL_LIST = "hotelList";
		/** All Hotels  Policy list*/
		public static final String POLICY_LIST = "policyList";
	}
	
	public boolean getUserLoggedStatus() {
		return mPreferences.getBoolean(Keys.USER_LOGGED_STATUS, false);
	}
	
	/**
	 * Logging in also records the login time. Logging out keeps the last recorded time.
	 */
	public void setUserLoggedStatus(boolean loggedStatus) {
		mEditor.putBoolean(Keys.USER_LOGGED_STATUS, loggedStatus).commit();
		if (loggedStatus) {
			final long currentTime = System.currentTimeMillis();
			setLastLoginTime(currentTime);
		}
	}
	
	public String getUserCookie() {
		return mPreferences.getString("userCookie", "");
	}
	
	/**
	 * Not committed here. The cookie is persisted only when a later setter commits the shared
	 * editor.
	 */
	public void setUserCookie(final String cookie ) {
		mEditor.putString("userCookie", cookie);
	}
	
	public String getHotelListJson() {
		return mPreferences.getString(Keys.HOTEL_LIST, "");
	}
	
	public void setHotelListJson(final String hotelList) {
		mEditor.putString(Keys.HOTEL_LIST, hotelList).commit();
	}
	
	
	public String getPolicyListJson() {
		return mPreferences.getString(Keys.POLICY_LIST, "");
	}
	
	public void setPolicyListJson(final String policyList) {
		mEditor.putString(Keys.POLICY_LIST, policyList).commit();
	}
	
	public void setLastLoginTime(final long timeNumber){
		mEditor.putLong(Keys.USER_LOGGED_TIME, timeNumber).commit();
	}
	
	public void setPropertyUpdatedDate(final long dateStr) {
		mEditor.putLong(Keys.PROPERTY_UPDATE_TIME, dateStr).commit();
	}	
	
	public long getPropertyUpdatedDate() {
		// 0 when never set, which makes updateApplicationProperty fetch on first run.
		return mPreferences.getLong(Keys.PROPERTY_UPDATE_TIME, 0);
	}
		
	public void setUserName(final String userJson) {
		mEditor.putString(Keys.USER_NAME, userJson).commit();
	}
	
	public String getUserName() {
		return mPreferences.getString(Keys.USER_NAME,"");
	}
	
	public void setPropertyJson(final String response) {
		mEditor.putString(Keys.PROPERTY_JSON, response).commit();
		try {
			appProperties = BaseActivity.getObjectMapper().readValue(response, AppProperties.class);
		} catch (Exception e) {
			appProperties = new AppProperties();
		}
	}
	
	public String getPropertyJson() {
		return mPreferences.getString(Keys.PROPERTY_JSON, "");
	}
	
	/**
	 * The JSON is parsed only once. After that, only setPropertyJson replaces the cached object.
	 */
	public AppProperties getAppProperties() {
		if (appProperties == null) {
			try {
				appProperties = BaseActivity.getObjectMapper().readValue(getPropertyJson(), AppProperties.class);
				if (appProperties == null) {
					appProperties = new AppProperties();
				}
			} catch (Exception e) {
				appProperties = new AppProperties();
			}
		}
		return appProperties;
	}
}
