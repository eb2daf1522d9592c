package com.quanetia.android.chmm.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The application properties JSON, {"properties":{name:value,...}}. The map is never null.
 */
public class AppProperties {
	private Map<String, String> properties = new HashMap<String, String>();

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties == null ? new HashMap<String, String>() : properties;
	}
}
