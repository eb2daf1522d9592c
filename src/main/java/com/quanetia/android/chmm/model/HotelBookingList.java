/*
 * Holds a list of bookings and hands it out ordered by check-in date.
 */
package com.quanetia.android.chmm.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HotelBookingList {
	
	private List<HotelBookingDetail> hbl;

	public List<HotelBookingDetail> getHbl() {
		// Sorts the stored list in place on every call, earliest check-in first, so the caller
		// gets the same list object reordered. The list must be set, non-null and modifiable, and
		// a booking with an unparseable date sorts as the current time.
		Collections.sort(hbl, new Comparator<HotelBookingDetail>() {

			public int compare(HotelBookingDetail o1, HotelBookingDetail o2) {
				return o1.getCheckInDate().compareTo(o2.getCheckInDate());
			}
		});
		return hbl;
	}

	public void setHbl(List<HotelBookingDetail> hbl) {
		this.hbl = hbl;
	}
	
}
