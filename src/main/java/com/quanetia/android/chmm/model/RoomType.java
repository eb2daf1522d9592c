/*
 * Describes a room type by id, name, status code and an array of rates. toString joins the name
 * with a readable status suffix, so a list or adapter can show entries like "Deluxe-Active".
 */
package com.quanetia.android.chmm.model;

public class RoomType {
    private String   rmid;
    private String   rmnm;
    private Rate []  rates;
    private String   status;

    public Rate[] getRates()
    {
        return rates;
    }

    public void setRates(Rate[] rates)
    {
        this.rates = rates;
    }

    public String getRmid()
    {
        return rmid;
    }

    public void setRmid(String rmid)
    {
        this.rmid = rmid;
    }

    public String getRmnm()
    {
        return rmnm;
    }

    public void setRmnm(String rmnm)
    {
        this.rmnm = rmnm;
    }

    /**
     * Same field as setRmid and getRmid, under another name.
     */
    public void setRoomId(String rmid) {
        this.rmid = rmid;
    }

    public String getRoomId() {
        return rmid;
    }

    public String getRoomName() {
        return rmnm;
    }

    public void setRoomName(String rmnm) {
        this.rmnm = rmnm;
    }
    /**
     * Maps the codes "A", "I" and "E" to a suffix. The match is case-sensitive, so "a", an unknown
     * code or null gives "".
     */
    public String getStatusString(){
        if(status!=null ){
            if(status.equals("A"))
                return "-Active";
            else if(status.equals("I"))
                return "-Inactive";
            else if(status.equals("E"))
                return "-Expired";
        }
        return "";

    }

    @Override
    public String toString(){
        // A null name gives text that starts with "null" rather than throwing.
        return getRoomName()+getStatusString();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
