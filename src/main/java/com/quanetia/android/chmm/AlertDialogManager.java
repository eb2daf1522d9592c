package com.quanetia.android.chmm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

/**
 * Suppresses the lint check on fragments because the app's constructor takes arguments; the system
 * re-creates the dialog through the empty one, and onCreateDialog restores its fields.
 */
@SuppressLint("ValidFragment")
public class AlertDialogManager extends DialogFragment{
	   private String title;
	   private String message;
	   private Boolean status;
	   private Context mContext;
	   private String settingDialog;
	   
	   public AlertDialogManager(String title,String message,Boolean status, Context context, String settingDialog){
	      this.title=title;
	      this.message=message;
	      this.status = status;
	      this.mContext = context;
	      this.settingDialog=settingDialog;
	      }

	   public AlertDialogManager() {
	   }
	   

	   /**
	    * Both are set through setIntentToOpen, which must be called before the positive button is
	    * pressed, and come back in onCreateDialog when the system re-creates the dialog.
	    */
	   private String intentToOpen;
	   private Context parentContext;
	   
	   @Override
	   public Dialog onCreateDialog(Bundle savedInstanceState) {
				if (savedInstanceState != null) {
					// Re-created by the system: the new activity stands in for the old contexts.
					title = savedInstanceState.getString("title");
					message = savedInstanceState.getString("message");
					intentToOpen = savedInstanceState.getString("intentToOpen");
					mContext = parentContext = getActivity();
				}
			
				// The dialog is built on the hosting activity; mContext is used only to start the
				// target activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getTitle()); 
				builder.setMessage(getMessage());
				
				String okString = getString(R.string.alert_ok_btn_title);
				// Positive button opens the configured activity
				builder.setPositiveButton(okString,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						try {
							// intentToOpen must be a fully qualified class name. An unknown name
							// is logged and the dialog closes without opening anything.
							Intent intent = new Intent(parentContext,Class.forName(intentToOpen));
							mContext.startActivity(intent);
						} catch (ClassNotFoundException e) {
							Log.e(AppConstants.LOG_TAG, e.getMessage());
						}
					}
				});
				AlertDialog dialog = builder.create();
				return dialog;
	   }

	   @Override
	   public void onSaveInstanceState(Bundle outState) {
	      super.onSaveInstanceState(outState);
	      outState.putString("title", title);
	      outState.putString("message", message);
	      outState.putString("intentToOpen", intentToOpen);
	   }

	   public String getTitle() {
	      return title;
	   }

	   public void setTitle(String title) {
	      this.title = title;
	   }

	   public String getMessage() {
	      return message;
	   }

	   public void setMessage(String message) {
	      this.message = message;
	   }

	   public Boolean getStatus() {
	      return status;
	   }

	   public void setStatus(Boolean status) {
	      this.status = status;
	   }

	   public Context getmContext() {
	      return mContext;
	   }

	   public void setmContext(Context mContext) {
	      this.mContext = mContext;
	   }

	   public String getSettingDialog() {
	      return settingDialog;
	   }

	   public void setSettingDialog(String settingDialog) {
	      this.settingDialog = settingDialog;
	   }

	   /**
	    * Stores the class name to open and the context that the Intent is built from.
	    */
	   public void setIntentToOpen(Context mContext, String intent) {
	      this.parentContext=mContext;
	      this.intentToOpen = intent;
	   }
}
