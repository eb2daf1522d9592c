/*
 * Static helpers for the app's screens: toasts, one shared progress HUD, network and device
 * checks, launching the booking review screen, and refreshing cached app properties. It also runs
 * push registration. registerBackground gets a GCM token off the main thread and passes it to
 * sendDeviceRegistrationRequest. That method stores the token with the app version code in a
 * private preferences file, then posts either a register request or, when the token equals the
 * stored old one, a device update request. getDeviceToken reads that file and clears the token
 * when the version code has changed, moving it to the old-token key so the next registration
 * reports it.
 */
package com.quanetia.android.chmm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.quanetia.android.chmm.activity.BaseActivity;
import com.quanetia.android.chmm.activity.HotelBookingDetailReviewActivity;
import com.quanetia.android.chmm.activity.SplashActivity;
import com.quanetia.android.chmm.model.DeviceUpdateObject;
import com.quanetia.android.chmm.model.HotelBookingDetail;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.localytics.android.LocalyticsSession;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains utility methods such as:
 * show toast, progress dialog handling, network checks and GCM device registration.
 *
 */
public final class CleartripUtils {

	/**
	 * The one HUD shared by every caller: showProgressDialog overwrites it and hideProgressDialog
	 * dismisses whichever HUD it currently holds.
	 */
	private static ProgressHUD mProgressHUD;

	private CleartripUtils() {
	}

	public static ProgressHUD getmProgressHUD() {
		return mProgressHUD;
	}

	public static void setmProgressHUD(ProgressHUD mProgressHUD) {
		CleartripUtils.mProgressHUD = mProgressHUD;
	}

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	public static String buildUrl(String step, Context context) {

		StringBuffer sb = new StringBuffer();
		sb.append("https://");

		sb.append("qa2.hotel-extranet.example");
		sb.append("/" + step);

		return sb.toString();

	}

	/**
	 * Copies the booking's hotel, room, stay, payment and guest fields into string-keyed extras,
	 * then starts the review activity from the given context.
	 */
	public static void startHotelBookingDetailReviewActivity(Context context, HotelBookingDetail info,
			String bookingListType) {
		Intent intent = new Intent(context, HotelBookingDetailReviewActivity.class);
		intent.putExtra("reservationStatus", bookingListType);

		// hotel info
		intent.putExtra("hotel_name", info.getHotelName());
		intent.putExtra("city", info.getCity());

		// room info
		intent.putExtra("room_type", info.getRoomType());
		intent.putExtra("room_rate", info.getRoomRate());

		// booking detail
		intent.putExtra("chkIn", info.getChkIn());
		intent.putExtra("chkOut", info.getChkOut());
		intent.putExtra("number_of_rooms", info.getNumberOfRooms());
		intent.putExtra("number_of_nights", info.getNights());
		intent.putExtra("number_of_guests", info.getGuests());
		intent.putExtra("amount", info.getAmount());
		intent.putExtra("amount_currency", info.getCur());

		// booking info
		intent.putExtra("id", info.getId());
		intent.putExtra("tripId", info.getTid());
		intent.putExtra("voucherNo", info.getVoucherNumber());
		intent.putExtra("bookingTime", info.getBookingTime());
		intent.putExtra("paymentStatus", info.getPaymentStatus());
		intent.putExtra("paymentAmount", info.getPaymentAmount());
		intent.putExtra("paymentAmount_currency", info.getPaymentCurrency());
		intent.putExtra("paymentDate", info.getPaymentDate());
		intent.putExtra("bookingStatus", info.getBookingStatus());
		// Reuses the reservationStatus key, so this value replaces the bookingListType put at the
		// start of the method.
		intent.putExtra("reservationStatus", info.getReservationStatus());

		intent.putExtra("guestName", info.getGuestName());
		intent.putExtra("guestContact", info.getGuestContact());

		context.startActivity(intent);
	}

	/**
	 * Builds one string with an entry per stored cookie. For cookies a=1 and b=2 it gives "a=1;
	 * domain=..; path=..; expires=..,b=2; domain=..; path=..; expires=..". An empty store gives
	 * "".
	 */
	public static String getCookieString(PersistentCookieStore mCookieStore) {
		StringBuffer cookies = new StringBuffer();
		for (Cookie cookie : mCookieStore.getCookies()) {
			cookies.append(cookie.getName());
			cookies.append("=");
			cookies.append(cookie.getValue());
			cookies.append("; domain=");
			cookies.append(cookie.getDomain());
			cookies.append("; path=");
			cookies.append(cookie.getPath());
			cookies.append("; expires=");
			cookies.append(cookie.getExpiryDate() + ",");

		}
		String cookieString = cookies.toString();
		// Each entry is appended with a trailing comma, so only the last one is cut here to leave
		// commas purely as separators.
		if (cookieString.endsWith(","))
			cookieString = cookieString.substring(0, cookieString.length() - 1);
		return cookieString;
	}

	public static void showProgressDialog(Context ctx, String msg) {
		mProgressHUD = ProgressHUD.show(ctx, msg, true, true);
	}

	public static void hideProgressDialog(Context ctx) {
		// Does nothing before any HUD has been shown; after dismissing, the field still holds the
		// dismissed HUD.
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
	}

	/**
	 * Checks if the device is connected to internet.
	 */
	public static boolean checkInternetConnection(Context context) {

		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		/*
		 * Only wifi and mobile networks are checked.
		 */

		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// getNetworkInfo can return null for a type the device lacks, such as mobile on a
		// wifi-only tablet, hence the null checks below.
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// True when either wifi or mobile reports connected; other network types are never
		// consulted.
		return ((wifi != null) && (wifi.isConnected())) || ((mobile != null) && (mobile.isConnected()));
	}

	public static boolean updateApplicationProperty(final BaseActivity self) {
		final PreferencesManager mpreference = PreferencesManager.instance(self);
		long propertyUpdatedTime = mpreference.getPropertyUpdatedDate();
		long currentTime = System.currentTimeMillis();
		long hours = ((currentTime - propertyUpdatedTime) / 1000 / 60 / 60);
		// Elapsed time is cut to whole minutes, so 5 min 59 s gives 5 and skips the fetch while 6
		// minutes fetches. A never-set time of 0 makes the first call always fetch.
		if (((currentTime - propertyUpdatedTime) / 1000 / 60) > 5) {

			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			String propertyJsonUrl = self.getString(R.string.property_json_url);
			// The GET is asynchronous; results arrive through the handler after this method has
			// returned.
			asyncHttpClient.get(propertyJsonUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String response) {
					super.onSuccess(statusCode, response);
					long currentTime = System.currentTimeMillis();
					// Save the json to pref file
					mpreference.setPropertyJson(response);
					// The timestamp is saved only on success, so a failed fetch leaves the old
					// time and the next call after the five-minute gap tries again.
					mpreference.setPropertyUpdatedDate(currentTime);
					// set the app properties
					self.setAppProperties(mpreference.getAppProperties());

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
			});
		}
		// Returns false on every path, whether or not a fetch was started.
		return false;
	}

	public static void registerBackground(final GoogleCloudMessaging gcm, final Context context) {

		// gcm.register is a blocking network call, so registration runs on an AsyncTask worker
		// thread rather than the caller's thread.
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				String msg = "";
				try {
					// With a null gcm nothing is registered and the task just returns an empty
					// message.
					if (gcm != null) {
						String regid = gcm.register("YOUR_GCM_SENDER_ID");
						msg = "Device registered, registration id=" + regid;
						// Runs on the worker thread, so the preference commits inside
						// sendDeviceRegistrationRequest happen off the main thread.
						sendDeviceRegistrationRequest(context, regid);
					}
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;

			}
		}.execute(null, null, null);

	}

	public static boolean isTablet(Context context) {
		// Masks out the screen-size bits of screenLayout; both large and xlarge screens count as
		// tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	public static String getAppVersionName(Context context) {
	    try {
	    	
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        // A missing package, which cannot happen for the app's own name, is rethrown unchecked
	        // so callers need no catch.
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	public static String getDeviceModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Comparison is case sensitive: MANUFACTURER "samsung" with MODEL "SM-G900" gives "Samsung
		// SM-G900", while MODEL "samsung X" gives "Samsung X".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
	public static String capitalize(String s) {
		// Null and empty both yield "", and only the first character is upper-cased; "nexus one"
		// becomes "Nexus one".
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
	
	public static void sendDeviceRegistrationRequest(Context context, String regid) {
	 	// The token and version code are committed before any request, so getDeviceToken can later
	 	// detect an app update even if the server call fails.
	 	SharedPreferences prefs = getGCMPreferences(context);
	 	int appVersion = getAppVersion(context);
		final SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.putString(PROPERTY_REG_ID, regid);
	    editor.commit();
		// Holds the token that getDeviceToken moved aside after a version change, or "" if none
		// was moved.
		String oldId = prefs.getString(PROPERTY_OLD_REG_ID, "");
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// These headers are set on the client before branching, so they go with either the
		// register or the update request.
		asyncHttpClient.addHeader("user-agent", "Chmm App Version "+getAppVersionName(context));
		asyncHttpClient.addHeader("app-agent", "ChmmApp");
		asyncHttpClient.addHeader("app-platform", Build.VERSION.RELEASE);
		asyncHttpClient.addHeader("api-version", "1.0");
		// A new token that differs from the old one is registered. A token equal to the old one
		// only gets an update request, and a null token sends nothing.
		if (regid != null && !regid.equals(oldId)) {
			final String url = context.getString(R.string.device_register_url);
			DeviceObject deviceObject = new DeviceObject();
			deviceObject.setApp_name("chmm");
			if (isTablet(context)) {
				deviceObject.setApp_platform("AndroidTablet");
			} else {
				deviceObject.setApp_platform("AndroidPhone");
			}
			
			try {
				// If the package lookup fails, app_version is simply left unset in the JSON.
				deviceObject.setApp_version(Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
			} catch (PackageManager.NameNotFoundException e) {
			}
			
			deviceObject.setCountry("IN");
			deviceObject.setDevice_model(CleartripUtils.getDeviceModel());
			deviceObject.setDevice_platform(Build.VERSION.RELEASE);
			deviceObject.setDevice_token(regid);
			// old_token is sent only when a previous token exists, letting the server replace it.
			if (oldId != null && oldId.length() != 0) {
				deviceObject.setOld_token(oldId);	
			}
		 	Gson gson = new Gson();
		 	String json = gson.toJson(deviceObject);
		 	StringEntity stringEntity = null;
		 	try {
				 stringEntity = new StringEntity(json);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		 	if (stringEntity != null) {
		 		// The content-type argument is null, so the body goes out as the JSON string with
		 		// the entity's default type.
		 		asyncHttpClient.post(context, url, stringEntity, null, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
						 	JSONObject jObj = new JSONObject(response);
						 	String responseCode = jObj.getString("status");
						 	// is_regid ends up false only when the status field equals
						 	// "Successful" in any case. Any other status, a JSON parse error or an
						 	// HTTP failure sets it to true.
						 	if (responseCode.equalsIgnoreCase("Successful")) {
						 		editor.putBoolean(PROPERTY_IS_REG_ID, false);
						 	} else {
						 		editor.putBoolean(PROPERTY_IS_REG_ID, true);
						 	}
						} catch (JSONException e) {
							e.printStackTrace();
							editor.putBoolean(PROPERTY_IS_REG_ID, true);
						}
						editor.commit();
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						editor.putBoolean(PROPERTY_IS_REG_ID, true);
						editor.commit();
					}
				});
			}
		 	// This commit runs right away, before any response; the callbacks commit again on the
		 	// same editor once the outcome is known.
		 	editor.commit();
		} else if (regid != null && regid.equals(oldId)) {
			// Passing null preferences means the update never carries a user_id from this path.
			sendDeviceUpdateRequest(context, asyncHttpClient, null);
		}
	}
	/**
	 * Sends the stored token with app and device details to the update endpoint. Responses are
	 * received but nothing is done with them beyond the base handler.
	 */
	public static void sendDeviceUpdateRequest(Context context, AsyncHttpClient asyncHttpClient, PreferencesManager prefs) {
		final String url = context.getString(R.string.device_update_url);
		String registrationId = "";
		SharedPreferences gcmPrefs = getGCMPreferences(context);
		registrationId = gcmPrefs.getString(PROPERTY_REG_ID, "");
		// Without a stored token, no request is made.
		if (registrationId != null && registrationId.length() != 0) {
			/*
			 * {"app_name":"<string>", "app_version":"<string>",
			 * "app_platform":"<string>", "device_platform":"<string>",
			 * "device_model":"<string>", "device_token":"<string>",
			 * "user_id":"<string>"} 
			 */
			 DeviceUpdateObject deviceUpdateObject = new DeviceUpdateObject();
			 deviceUpdateObject.setApp_name("cleartrip_chmm_extranet");
			 if (isTablet(context)) {
				 deviceUpdateObject.setApp_platform("AndroidTablet");
			 } else {
				 deviceUpdateObject.setApp_platform("AndroidPhone");
		 	 }
		
			 try {
				 deviceUpdateObject.setApp_version(Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
			 } catch (PackageManager.NameNotFoundException e) {
			 }
			 // user_id is added only when preferences are supplied and the user is marked logged
			 // in.
			 if (prefs != null && prefs.getUserLoggedStatus()) {
				 deviceUpdateObject.setUser_id(prefs.getUserName());
			 }
			 deviceUpdateObject.setDevice_model(CleartripUtils.getDeviceModel());
			 deviceUpdateObject.setDevice_platform(Build.VERSION.RELEASE);
			 deviceUpdateObject.setDevice_token(registrationId);
			 Gson gson = new Gson();
			 String json = gson.toJson(deviceUpdateObject);
			 StringEntity stringEntity = null;
			 try {
			 	stringEntity = new StringEntity(json);
			 } catch (UnsupportedEncodingException e) {
				 e.printStackTrace();
			 }
			 if (stringEntity != null) {
				 asyncHttpClient.post(context, url, stringEntity, null, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				 });
			}
		}
	}
	/**
	 * Checks whether Google Play Services is available on the device.
	 */
	public static boolean checkPlayServices(Context context) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// Any result other than SUCCESS, including one the user could resolve by updating, is
		// reported as unavailable.
		if (resultCode != ConnectionResult.SUCCESS) {
			return false;
		}
		return true;
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private static Object deviceLock = new Object(); 
	
	public static String getDeviceToken(Context context) {
		// Serialises the read-check-clear sequence so two callers cannot both see a stale token
		// while the other is clearing it.
		synchronized(deviceLock) {
		    final SharedPreferences prefs = getGCMPreferences(context);
		    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	        // A missing token returns "" at once, so the version check and old-token bookkeeping
	        // below run only when a token exists.
	        if (registrationId == null || registrationId.length() == 0) {
	            return "";
	        }
		    // Check if app was updated; if so, it must clear the registration ID
		    // since the existing regID is not guaranteed to work with the new
		    // app version.
		    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, 0);
		    int currentVersion = getAppVersion(context);
	        // A stored version of 0 (never saved) or any code unlike the current one triggers
	        // this. For example, stored 3 with current 4 moves the token to the old-token key,
	        // clears it and returns "".
	        if (registrationId != null && registrationId.length() > 0 && registeredVersion != currentVersion) {
	        	final SharedPreferences.Editor editor = prefs.edit();
	            editor.putString(PROPERTY_OLD_REG_ID, registrationId);
	            editor.putString(PROPERTY_REG_ID, "");
	            editor.commit();
	            registrationId = "";
	        }
	        return registrationId;
        }
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	public static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        // The integer version code, distinct from the display name returned by
	        // getAppVersionName.
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}

	static final String PROPERTY_REG_ID = "registration_id";
	static final String PROPERTY_OLD_REG_ID = "old_registration_id";
	static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Set to true when the last registration request failed or was not answered with "Successful";
	 * false after a successful one.
	 */
	static final String PROPERTY_IS_REG_ID = "is_regid";
	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	public static SharedPreferences getGCMPreferences(Context context) {
	    // One private file, named after the splash activity's simple class name, holds all of the
	    // GCM keys above.
	    return context.getSharedPreferences(SplashActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
    /*
     * Tags an event to Localytics; if tagging fails, an "analytics_logging_failed" event is tagged instead.
     */
    public static void tagEventsToLocalytics(String eventName, HashMap<String,String>attributesMap,LocalyticsSession localyticsSession, boolean appRestoredBySystem, Context context) {
    	try {
			// Makes sure the preferences singleton exists; its return value is not used.
			PreferencesManager.instance(context);
			// When the app was restored by the system, nothing is tagged at all.
			if (!appRestoredBySystem) {
				try {
					// A non-empty map is sent as is; a null or empty map is replaced with a fresh
					// empty one on the next attempt.
					if (attributesMap != null && !attributesMap.isEmpty()) {
						localyticsSession.tagEvent(eventName,attributesMap);
						return;
					}
					HashMap<String,String>attributesMapLocal=new HashMap<String,String>();
					try {
						localyticsSession.tagEvent(eventName,attributesMapLocal);
						return;
					} catch (Exception e) {}
				} catch (Exception e) {}
				// Reached only if tagging threw. The fallback event carries the original name
				// under event_name, and any exception it raises is swallowed by the outer catch.
				HashMap<String,String>attributesMapLocal=new HashMap<String,String>();
				attributesMapLocal.put("event_name", eventName);
				StringBuffer buf = new StringBuffer();
				if ((buf.toString() != null) && (buf.length() != 0) && (buf.toString().trim().endsWith(","))) {
					String temp = buf.substring(0, buf.length()-1);
					attributesMapLocal.put("attribute_names", temp);
					localyticsSession.tagEvent("analytics_logging_failed",attributesMapLocal);
				} else {
					localyticsSession.tagEvent("analytics_logging_failed",attributesMapLocal);
				}
			}
		} catch (Exception e) {}
    }
}
