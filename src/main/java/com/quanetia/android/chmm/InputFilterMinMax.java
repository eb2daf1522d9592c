/*
 * An EditText filter that accepts an edit only if the resulting text parses to an integer between
 * min and max. filter rebuilds the would-be text by removing dest's replaced range and inserting
 * source at dstart. It returns null to accept and "" to reject, including text that is not a
 * number. With bounds 1 and 31 on "3", typing "1" is accepted and "5" is rejected.
 */
package com.quanetia.android.chmm;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

	private final int min;
	private final int max;

	public InputFilterMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public InputFilterMinMax(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String s="";
		try {				
			String chunk = dest.toString().substring(0,dstart)+
				dest.toString().substring(dend,dest.toString().length());  
			chunk = chunk.substring(0,dstart) + source.toString() + chunk.substring(dstart,chunk.length());
			int input = Integer.parseInt(chunk);
			if (isInRange(min, max, input)) {
				s=null;
			}
		} catch (NumberFormatException nfe) {
			s="";
		}
		return s;
	}

	private boolean isInRange(int a, int b, int c) {
		// The bounds may be given in either order; (31, 1) accepts the same values as (1, 31).
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}
}
