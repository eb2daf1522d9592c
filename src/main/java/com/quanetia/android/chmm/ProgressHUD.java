package com.quanetia.android.chmm;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a request is running.
 */
public class ProgressHUD extends ProgressDialog {

	public ProgressHUD(Context context) {
		super(context);
	}

	/**
	 * Builds the dialog with the given message, shows it and returns it so that it can be
	 * dismissed later.
	 */
	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		ProgressHUD dialog = new ProgressHUD(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
