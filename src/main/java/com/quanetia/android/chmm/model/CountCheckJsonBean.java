/*
 * Plain Jackson bean holding three strings, with type and check sent under the JSON keys "ty" and
 * "chk".
 */
package com.quanetia.android.chmm.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class CountCheckJsonBean {
	
	private String type;
	
	private String check;
	
	private String count;

	@JsonProperty("ty")
	public String getType() {
		return type;
	}

	@JsonProperty("ty")
	public void setType(String ptype) {
		type = ptype;
	}

	@JsonProperty("chk")
	public String getCheck() {
		return check;
	}

	@JsonProperty("chk")
	public void setCheck(String pcheck) {
		check = pcheck;
	}

	/**
	 * No annotation on this pair, so Jackson binds it under the bean name "count".
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String pcount) {
		count = pcount;
	}
	
	

}
