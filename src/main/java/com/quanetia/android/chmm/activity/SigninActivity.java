/*
 * Shows a sign-in form, checks that the username is a valid email and the password is not empty,
 * and posts both to the sign-in URL through the inherited shared HTTP client. A response that
 * reaches onSuccess with any status but 404 counts as signed in. It stores the cookie string, the
 * logged-in flag and the user id, then starts the hotel-list, policy-list and device-update
 * requests. It then either returns RESULT_OK to a caller that asked for SIGNINACTIVITY_REQUST or
 * opens MainActivity, passing on notification data from the launching intent.
 */
package com.quanetia.android.chmm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.quanetia.android.chmm.AppConstants;
import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.EmailValidator;
import com.quanetia.android.chmm.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class SigninActivity extends BaseActivity implements View.OnClickListener {

	private Button mSignin;
	private EditText mUsername;
	private EditText mPassword;

	private String tid;
	private String notification_type;
	/**
	 * Stays -1 unless the launching intent has extras. With extras but no request_code key,
	 * Bundle.getInt gives 0. Only SIGNINACTIVITY_REQUST changes what happens after a successful
	 * sign-in.
	 */
	private int requestCode = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		
		mSignin = (Button) findViewById(R.id.signin_button);
		mSignin.setOnClickListener(this);

		mUsername = (EditText) findViewById(R.id.username_field);
		mPassword = (EditText) findViewById(R.id.password_field);
		
		setUpActionBarHeader(getString(R.string.sign_in), "");
		
		// Without extras, notification_type and tid stay null, so nothing is forwarded to
		// MainActivity after sign-in.
		if(getIntent().getExtras() != null) {
				notification_type = getIntent().getExtras().getString("notification_type");
				tid = getIntent().getExtras().getString("tid");
				requestCode = getIntent().getExtras().getInt("request_code");
		}
	}

	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return false;
	}

	@Override
	protected void onResume(){
		super.onResume();		
		CleartripUtils.tagEventsToLocalytics("SIGNIN_VIEWED", null, localyticsSession, false, this);
	}
	
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.signin_button:

			// validateLogin runs only when checkGlobalInternetConnection returns true.
			if (checkGlobalInternetConnection()) {
				validateLogin();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Validating username and password entered
	 */
	public void validateLogin() {
		
		// close keypad
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mUsername.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);

		EmailValidator emailValidator = new EmailValidator();

		// The email check comes first, so when both fields are wrong only the invalid-email
		// message is shown.
		if (mUsername.getText() != null && emailValidator.validate(mUsername.getText().toString())) {
			// email is valid
			if (mPassword.getText().length() != 0 && mPassword.getText() != null) { // Log in
				CleartripUtils.showProgressDialog(this, "Signing in ...");
				Header[] headers = { new BasicHeader("Accept",
						"text/json") };
				sendLoginRequest(headers, mUsername.getText().toString(), mPassword.getText().toString());
			} else {
				CleartripUtils.showToast(this, getString(R.string.password_can_t_be_left_blank));
			}
		} else {
			// email is not valid
			String message = getString(R.string.email_address_is_not_valid);
			CleartripUtils.showToast(this, message);

		}
	}

	private void sendLoginRequest(Header[] headers, String username, String password) {

		// The cookie store is emptied before the post, so what getCookieString reads on success
		// does not include cookies that were in it before.
		mCookieStore.clear();

		RequestParams requestParams = new RequestParams();
		
		requestParams.put("username", username);
		requestParams.put("password", password);
		
		requestParams.put("responseType", "json");

		addAdditionalHttpHeaders();
		requestParams.put("mobileApp", "true");
		// Headers added to the shared client stay on it, so the later hotel and policy posts send
		// them too.
		asyncHttpClient.addHeader("Accept", "text/json");
		requestParams.put("consolidated_list", "false");
		asyncHttpClient.post(this, getString(R.string.sign_in_url), requestParams, new AsyncHttpResponseHandler() {
			
			public void onSuccess(int status,String response) {
				super.onSuccess(response);

				// Only status 404 is treated as a rejected sign-in here. A 200, for example,
				// stores the cookie and logged-in flag before the body is even parsed.
				if (status != 404) {
					// Save cookies
					mPreferencesManager.setUserCookie(CleartripUtils.getCookieString(mCookieStore));
					mPreferencesManager.setUserLoggedStatus(true);

					// If the body is not JSON or lacks "user" or "id", the trace is printed and no
					// user name is saved. The cookie and logged-in flag are already set, and the
					// follow-up requests still run.
					try {
						// saving userid
						String user = String.valueOf(new JSONObject(response).get("user"));
						JSONObject userObj = new JSONObject(user);
						mPreferencesManager.setUserName(userObj.getString("id"));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// These posts are asynchronous, so their handlers can run after this activity
					// has finished. Each handler hides the progress dialog again on its own.
					getHotelList();
					getPolicyList();
					
					CleartripUtils.sendDeviceUpdateRequest(SigninActivity.this, asyncHttpClient, mPreferencesManager);

					// Opened only to sign in: return to the caller
					if(requestCode == AppConstants.SIGNINACTIVITY_REQUST) {
						setResult(RESULT_OK);
						finish();
					} else {
						Intent main = new Intent(SigninActivity.this, MainActivity.class);
						// tid is forwarded only together with notification_type. A tid without
						// notification_type is dropped.
						if(notification_type != null){
							main.putExtra("notification_type", notification_type);
							if(tid != null){
								main.putExtra("tid", tid);
							}
						}
						startActivity(main);
						finish();
					}
					
				} else {
					CleartripUtils.showToast(SigninActivity.this, getString(R.string.username_password_don_t_match_please_try_again_));
				}
				// The dialog is hidden after either branch, once the toast or navigation has been
				// started.
				CleartripUtils.hideProgressDialog(SigninActivity.this);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// When there is no connection, no toast is shown and only the dialog is hidden.
				if(checkGlobalInternetConnection()) {
					// Tracing the cases: content "timeout" is shown as it is. Content containing
					// "401" or "404", or null content, shows the wrong-credentials message
					// instead.
					if (content != null && (content == null || !(content.contains("404") || content.contains("401")))){
						CleartripUtils.showToast(SigninActivity.this, content);
					} else {
						CleartripUtils.showToast(SigninActivity.this, getString(R.string.toast_wrong_credentials));
					}
				}
				CleartripUtils.hideProgressDialog(SigninActivity.this);
			}
			
		});
	}

	@Override
	public String getScreenName() {
		return "SIGNIN_ACTIVITY";
	}
	
	/**
	 * Get Hotel List from API
	 */
	
	private void getHotelList(){
		getHotelListFromServer();
	}
	
	private void getHotelListFromServer(){
		RequestParams requestParams = new RequestParams();
		addAdditionalHttpHeaders();
		asyncHttpClient.post(this, getString(R.string.hotel_list_url), requestParams, new AsyncHttpResponseHandler(){
			@Override
		    public void onSuccess(int status,String response) {
		        super.onSuccess(response);
		        // As with sign-in, any status but 404 saves the raw body as the hotel list without
		        // parsing it.
		        if(status != 404){
		        	//Save hotel list json locally
		        	mPreferencesManager.setHotelListJson(response);
		        }else{
					CleartripUtils.showToast(SigninActivity.this, getString(R.string.toast_couldnt_get_list_of_hotels));
				}
		        CleartripUtils.hideProgressDialog(SigninActivity.this);
		    }
			
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				CleartripUtils.hideProgressDialog(SigninActivity.this);
				// The failure toast appears only while a connection is still reported.
				if(checkGlobalInternetConnection()) {
					CleartripUtils.showToast(SigninActivity.this, getString(R.string.toast_couldnt_get_list_of_hotels));
				}
		    }
		});
	}
	
	/**
	 * Get Policy List from API
	 */
	
	private void getPolicyList(){
		getPolicyListFromServer();
	}
	
	private void getPolicyListFromServer(){
		RequestParams requestParams = new RequestParams();
		addAdditionalHttpHeaders();
		asyncHttpClient.post(this, getString(R.string.policy_list_url), requestParams, new AsyncHttpResponseHandler(){
			@Override
		    public void onSuccess(int status,String response) {
		        super.onSuccess(response);
		        // Any status but 404 saves the raw body as the policy list without parsing it.
		        if(status != 404){
		        	//Save policy list json locally
		        	mPreferencesManager.setPolicyListJson(response);
		        }else{
					CleartripUtils.showToast(SigninActivity.this, getString(R.string.toast_couldnt_get_list_of_policies));
				}
		        CleartripUtils.hideProgressDialog(SigninActivity.this);
		    }
			
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				CleartripUtils.hideProgressDialog(SigninActivity.this);
				if(checkGlobalInternetConnection()) {
					CleartripUtils.showToast(SigninActivity.this, getString(R.string.toast_couldnt_get_list_of_policies));
				}
		    }
		});
	}
}
