/*
 * Bean with two strings and a RoomType array. getHotelId/setHotelId read and write k, and
 * getHotelName/setHotelName read and write v, so each pair shares its field with the short-named
 * pair.
 */
package com.quanetia.android.chmm.model;

public class HotelListItem {
	
	private String k;
	private RoomType[] rt;
	private String v;
	
	public String getK() {
		return k;
	}
	public void setK(String k) {
		this.k = k;
	}
	
	public String getV() {
		return v;
	}
	public void setV(String v) {
		this.v = v;
	}
	public RoomType[] getRt() {
		return rt;
	}
	public void setRt(RoomType[] rt) {
		this.rt = rt;
	}
	
	public String getHotelId() {
		return this.k;
	}
	public void setHotelId(String k) {
		this.k = k;
	}
	public String getHotelName() {
		return this.v;
	}
	public void setHotelName(String v) {
		this.v = v;
	}
	
	/**
	 * Returns v through getHotelName, so any text view of the item shows only that value.
	 */
	@Override
	public String toString() {
		return getHotelName();
	}

}
