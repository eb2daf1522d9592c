/*
 * Holds one day's inventory figures for a room type as strings. getDate turns the stored date text
 * into a Date in MM/dd/yyyy form.
 */
package com.quanetia.android.chmm.model;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RoomTypeInventoryItem {
    private String   avail;
    private String   pbc;
    private String   sold;
    private String   rt;
    private String   date;


    public String getAvail()
    {
        return avail;
    }

    public void setAvail(String avail)
    {
        this.avail = avail;
    }

    public String getPbc() {
        return pbc;
    }

    public void setPbc(String pbc) {
        this.pbc = pbc;
    }

    public String getSold()
    {
        return sold;
    }

    public void setSold(String sold)
    {
        this.sold = sold;
    }

    public String getRt()
    {
        return rt;
    }

    public void setRt(String rt)
    {
        this.rt = rt;
    }

    public String getDateStr()
    {
        return date;
    }

    public void setDateStr(String date)
    {
        this.date = date;
    }
    /**
     * A new SimpleDateFormat is built on every call because that class cannot be shared between
     * threads. For example, "03/15/2021" becomes March 15, 2021, at midnight in the default time
     * zone.
     */
    public Date getDate(){
        SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy");
        Date date=null;
        try {
            // The parser is lenient by default, so "13/01/2020" rolls over to January 2021 instead
            // of failing. A null date string throws here, and this catch does not handle it.
            date=df.parse(getDateStr());
        } catch (ParseException ex) {
            Log.e("INVENTORY",ex.getMessage(),ex);
        }
        // Null when parsing failed.
        return date;
    }
    /**
     * Writes the same field as setDateStr.
     */
    public void setDate(String date) {
        this.date = date;
    }
}
