/*
 * Holds a rate's id, name and status, where id and name each have two accessor pairs sharing one
 * field, and renders itself as the name plus a status suffix.
 */
package com.quanetia.android.chmm.model;

public class Rate {
	
	private String rtid;
	
	private String rtnm;
	
	private String status;

	public String getRtid() {
		return rtid;
	}

	public void setRtid(String rtid) {
		this.rtid = rtid;
	}

	public String getRtnm() {
		return rtnm;
	}

	public void setRtnm(String rtnm) {
		this.rtnm = rtnm;
	}

	public void setRateId(String rtid) {
		this.rtid = rtid;
	}

	public String getRateId() {
		return rtid;
	}

	public String getRateName() {
		return rtnm;
	}

	public void setRateName(String rtnm) {
		this.rtnm = rtnm;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Maps "A", "I" and "E" to "-Active", "-Inactive" and "-Expired". A null or any other status
	 * yields "", so toString shows the bare name; name "Standard" with status "I" gives
	 * "Standard-Inactive".
	 */
	public String getStatusString() {
		if(status != null){
			if(status.equals("A")) {
				return "-Active";
			}else if(status.equals("I")) {
				return "-Inactive";
			}else if(status.equals("E")) {
				return "-Expired";
			}
		}
		
		return "";
	}
	
	public String toString() {
		return getRateName() + getStatusString();
	}
	
}
