/*
 * Pairs a room type's id and name with a map of inventory items keyed by string. toString returns
 * the name, so the object can be shown in a list directly.
 */
package com.quanetia.android.chmm.model;

import java.util.Map;

public class RoomTypeInventory {
    private String rmnm;
    private String rmid;
    private Map<String,RoomTypeInventoryItem> inv;


    public String getRmnm()
    {
        return rmnm;
    }

    public void setRmnm(String rmnm)
    {
        this.rmnm = rmnm;
    }

    public String getRmid() {
        return rmid;
    }

    public void setRmid(String rmid) {
        this.rmid = rmid;
    }

    /**
     * Returns the stored map itself, so changes made through it reach this object.
     */
    public Map<String, RoomTypeInventoryItem> getInv() {
        return inv;
    }

    public void setInv(Map<String, RoomTypeInventoryItem> inv) {
        this.inv = inv;
    }
    public String getRoomName() {
        return rmnm;
    }

    /**
     * Writes the same field as setRmnm.
     */
    public void setRoomName(String rmnm) {
        this.rmnm = rmnm;
    }
    @Override
    public String toString(){
        // Returns null when no name is set.
        return getRoomName();
    }
}
