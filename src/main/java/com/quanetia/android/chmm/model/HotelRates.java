/*
 * Plain holder pairing a string-keyed map of RateItem values with a hotel id and three string
 * fields. It has no annotations, so JSON binding uses the bean names rates, hotelId, rmid, rtid
 * and nr.
 */
package com.quanetia.android.chmm.model;

import java.util.Map;

public class HotelRates {
	
	private Map<String, RateItem> rates;
	
	private String hotelId;
	
	private String rmid;
	
	private String rtid;
	
	private String nr;

	public Map<String, RateItem> getRates() {
		return rates;
	}

	public void setRates(Map<String, RateItem> rates) {
		this.rates = rates;
	}

	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public String getRmid() {
		return rmid;
	}

	public void setRmid(String rmid) {
		this.rmid = rmid;
	}

	public String getRtid() {
		return rtid;
	}

	public void setRtid(String rtid) {
		this.rtid = rtid;
	}

	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

}
