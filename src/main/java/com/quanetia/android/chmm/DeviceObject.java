package com.quanetia.android.chmm;

/**
 * The device registration that is posted as JSON; Gson writes each field under its own name.
 */
public class DeviceObject {
	private String app_name;
	private String app_platform;
	private String app_version;
	private String country;
	private String device_model;
	private String device_platform;
	private String device_token;
	private String old_token;

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public void setApp_platform(String app_platform) {
		this.app_platform = app_platform;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	public void setDevice_platform(String device_platform) {
		this.device_platform = device_platform;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public void setOld_token(String old_token) {
		this.old_token = old_token;
	}
}
