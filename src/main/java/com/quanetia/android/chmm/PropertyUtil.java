/*
 * Reads feature flags and settings from the AppProperties map held by PreferencesManager, fetching
 * it again on every call. Each getter falls back to a built-in default when its key is absent, or,
 * for the non-boolean getters, when the value is empty. The static appProperties field is
 * reassigned by every getter before use, so it only ever holds the object from the most recent
 * call.
 */
package com.quanetia.android.chmm;

import android.content.Context;
import android.text.TextUtils;

import com.quanetia.android.chmm.model.AppProperties;

import java.util.Map;

public final class PropertyUtil {
	
	/**
	 * Every getter reassigns this from PreferencesManager before reading it, so it works as a
	 * scratch variable rather than a cache.
	 */
	private static AppProperties appProperties;
	
	private PropertyUtil() {}

	public static boolean isSoldoutEnabled(Context context) {
		return getBooleanProperty(context, "sold_out_bookings_button");
	}
	
	public static boolean isNoshowEnabled(Context context) {
		return getBooleanProperty(context, "no_show_bookings_button");
	}
	
	public static boolean isPromotionsEnabled(Context context) {
		return getBooleanProperty(context, "promotions_button");
	}
	
	public static boolean isLdapEnabled(Context context) {
		return getBooleanProperty(context, "use_ldap");
	}
	
	public static boolean isSignoutEnabled(Context context) {
		return getBooleanProperty(context, "sign_out_button");
	}
	
	/**
	 * A missing key gives false. Boolean.parseBoolean returns true only for "true" in any letter
	 * case, so "yes", "1" or a null value all give false. For example, sold_out_bookings_button
	 * set to "TRUE" makes isSoldoutEnabled return true.
	 */
	private static boolean getBooleanProperty(Context context, String propertyName) {
		PreferencesManager prefereneManager=PreferencesManager.instance(context);
		appProperties=prefereneManager.getAppProperties();
		Map<String, String> propertiesMap=appProperties.getProperties();
		if (propertiesMap.containsKey(propertyName)) {
			return Boolean.parseBoolean(propertiesMap.get(propertyName));
		}
		return false;
	}
	
	public static int getNewBookingsDateRange(Context context) {
		return getBookingsDateRange(context, "new_bookings_date_range") ;
	}
	
	public static int getConfirmedBookingsDateRange(Context context) {
		return getBookingsDateRange(context, "confirmed_bookings_date_range");
	}
	
	/**
	 * Defaults to 7 when the key is absent or its value is null or empty. Otherwise the value is
	 * parsed as a base-10 int, so "14" yields 14, and a non-numeric value makes Integer.parseInt
	 * throw NumberFormatException to the caller.
	 */
	public static int getBookingsDateRange(Context context, String propertyName) {
		int dateRange=7;
		PreferencesManager prefereneManager=PreferencesManager.instance(context);
		appProperties=prefereneManager.getAppProperties();
		Map<String, String> propertiesMap=appProperties.getProperties();
		if (propertiesMap.containsKey(propertyName)) {
			String number=propertiesMap.get(propertyName);
			if (!TextUtils.isEmpty(number)) {
				dateRange=Integer.parseInt(number);
			}
		}
		return dateRange;
	}

	/**
	 * Uses the same fallback pattern: the built-in number is returned unless fulfillment_number
	 * holds a non-empty value.
	 */
	public static String getFulfillementPhoneNumber(Context context) {
		String phoneNumber="02200000000";
		PreferencesManager prefereneManager=PreferencesManager.instance(context);
		appProperties=prefereneManager.getAppProperties();
		Map<String, String> propertiesMap=appProperties.getProperties();
		if (propertiesMap.containsKey("fulfillment_number")) {
			String number=propertiesMap.get("fulfillment_number");
			if (!TextUtils.isEmpty(number)) {
				phoneNumber=number;
			}
		}
		return phoneNumber;
	}

	 /**
	  * Returns a JSON object string. The default maps key "1" to one message, and a non-empty
	  * banner_json value replaces it whole, passed through as-is.
	  */
	 public static String getBannerJson(Context context) {
	  String bannerJson = "{\"1\":\"Now, you can sell last minute inventory through 'Quickeys'. Contact your market manager for details on the same.\"}";
	  PreferencesManager prefereneManager = PreferencesManager.instance(context);
	  appProperties = prefereneManager.getAppProperties();
	  Map<String, String> propertiesMap = appProperties.getProperties();
	  if (propertiesMap.containsKey("banner_json")) {
	   String value = propertiesMap.get("banner_json");
	   if (!TextUtils.isEmpty(value)) {
	    bannerJson = value;
	   }
	  }
	  return bannerJson;
	 }

}
