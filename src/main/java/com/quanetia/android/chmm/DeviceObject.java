package com.quanetia.android.chmm;

import com.quanetia.android.chmm.model.DeviceUpdateObject;

/**
 * The device registration that is posted as JSON: the device as the update describes it, with its
 * country and the token it replaces. Gson writes each field under its own name.
 */
public class DeviceObject extends DeviceUpdateObject {
	private String country;
	private String old_token;

	public void setCountry(String country) {
		this.country = country;
	}

	public void setOld_token(String old_token) {
		this.old_token = old_token;
	}
}
