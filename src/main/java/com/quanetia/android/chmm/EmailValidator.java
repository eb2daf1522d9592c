package com.quanetia.android.chmm;

import java.util.regex.Pattern;

/**
 * Checks that a sign-in name has the form of an email address: a local part, one "@" and a domain
 * with at least one dot.
 */
public class EmailValidator {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

	public boolean validate(String email) {
		return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
	}
}
