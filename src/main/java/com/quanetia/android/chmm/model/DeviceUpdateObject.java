/*
 * Carries the app's name, platform and version, the user id, and the device's model, platform and
 * token for a device update. Each setter only stores its argument, and nothing here reads the
 * values back. DeviceObject extends it with a country and the replaced token.
 */
package com.quanetia.android.chmm.model;

/**
 * The device update that is posted as JSON; Gson writes each field under its own name.
 */
public class DeviceUpdateObject {
	private String app_name;
	private String app_platform;
	private String app_version;
	private String user_id;
	private String device_model;
	private String device_platform;
	private String device_token;

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public void setApp_platform(String app_platform) {
		this.app_platform = app_platform;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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
}
