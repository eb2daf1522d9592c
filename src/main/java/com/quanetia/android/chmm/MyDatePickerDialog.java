package com.quanetia.android.chmm;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Date picker for the forms. The six-argument form limits the picker to the given number of days
 * ahead of today.
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
	}

	public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth, int daysAhead) {
		this(context, listener, year, monthOfYear, dayOfMonth);
		Calendar maxDate = Calendar.getInstance();
		maxDate.add(Calendar.DATE, daysAhead);
		getDatePicker().setMaxDate(maxDate.getTimeInMillis());
	}
}
