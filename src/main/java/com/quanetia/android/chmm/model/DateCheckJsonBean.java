/*
 * Jackson bean holding string bounds ("fr" and the plain "to"), a list of day strings, a list of
 * nested FromTo pairs under "bo_list", and two time strings under "fr_time" and "to_time". Nothing
 * here parses or checks the values, so they stay as the text the JSON held.
 */
package com.quanetia.android.chmm.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class DateCheckJsonBean {
	
	private String from;
	
	private String to;
	
	private List<String> days;
	
	private List<FromTo> blackoutList;
	
	private String fromTime;
	
	private String toTime;

	@JsonProperty("fr")
	public String getFrom() {
		return from;
	}

	@JsonProperty("fr")
	public void setFrom(String pfrom) {
		from = pfrom;
	}

	/**
	 * Unannotated, so Jackson uses the bean name "to"; days below binds as "days" the same way.
	 */
	public String getTo() {
		return to;
	}

	public void setTo(String pto) {
		to = pto;
	}

	public List<String> getDays() {
		return days;
	}

	public void setDays(List<String> pdays) {
		days = pdays;
	}

	/**
	 * Each element of the JSON array under "bo_list" is bound into one FromTo.
	 */
	@JsonProperty("bo_list")
	public List<FromTo> getBlackoutList() {
		return blackoutList;
	}

	@JsonProperty("bo_list")
	public void setBlackoutList(List<FromTo> pblackoutList) {
		blackoutList = pblackoutList;
	}

	@JsonProperty("fr_time")
	public String getFromTime() {
		return fromTime;
	}

	@JsonProperty("fr_time")
	public void setFromTime(String pfromTime) {
		fromTime = pfromTime;
	}

	@JsonProperty("to_time")
	public String getToTime() {
		return toTime;
	}

	@JsonProperty("to_time")
	public void setToTime(String ptoTime) {
		toTime = ptoTime;
	}
	
	/**
	 * Uses the same key scheme as the outer bounds: "fr" for from and plain "to" for to. Being
	 * static lets Jackson create it without an outer instance.
	 */
	public static class FromTo implements Serializable {
		
		private String from;
		
		private String to;

		@JsonProperty("fr")
		public String getFrom() {
			return from;
		}

		@JsonProperty("fr")
		public void setFrom(String pfrom) {
			from = pfrom;
		}

		public String getTo() {
			return to;
		}

		public void setTo(String pto) {
			to = pto;
		}
		
	}

}
