package com.quanetia.android.chmm.model;

import java.util.Map;

/**
 * Inventory of a hotel, keyed by room type id.
 */
public class HotelInventory {
	private Map<String, RoomTypeInventory> rmInv;

	public Map<String, RoomTypeInventory> getRmInv() {
		return rmInv;
	}

	public void setRmInv(Map<String, RoomTypeInventory> rmInv) {
		this.rmInv = rmInv;
	}
}
