/*
 * Holds one rate entry as strings: a date, an id, two rates and four further values with the same
 * prefixes. The two rounded getters are the only code that reads a value as a number; every other
 * member just stores or returns its string.
 */
package com.quanetia.android.chmm.model;

public class RateItem {
    private String date;
    /**
     * Kept as text; only the rounded getter below reads it as a number.
     */
    private String   s_rate;
    private String   dbl_rate;
    private String   s_nr;
    private String   s_sr;
    private String   dbl_nr;
    private String   dbl_sr;
    private String   id;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getS_rate() {
        return s_rate;
    }

    /**
     * Parses the rate as a double and rounds it to the nearest whole number, so "1499.5" gives
     * "1500" and "1499.4" gives "1499". A null rate throws NullPointerException and non-numeric
     * text throws NumberFormatException.
     */
    public String getRoundedS_rate() {
        return String.valueOf(Math.round(Double.parseDouble(s_rate)));
    }

    public void setS_rate(String s_rate) {
        this.s_rate = s_rate;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDbl_rate() {
        return dbl_rate;
    }

    /**
     * Rounds the same way as getRoundedS_rate, with the same failures on null or non-numeric text.
     */
    public String getRoundedDbl_rate() {
        return String.valueOf(Math.round(Double.parseDouble(dbl_rate)));
    }

    public void setDbl_rate(String dbl_rate) {
        this.dbl_rate = dbl_rate;
    }

    public String getS_nr() {
        return s_nr;
    }

    public void setS_nr(String s_nr) {
        this.s_nr = s_nr;
    }

    public String getS_sr() {
        return s_sr;
    }

    public void setS_sr(String s_sr) {
        this.s_sr = s_sr;
    }

    public String getDbl_nr() {
        return dbl_nr;
    }

    public void setDbl_nr(String dbl_nr) {
        this.dbl_nr = dbl_nr;
    }

    public String getDbl_sr() {
        return dbl_sr;
    }

    public void setDbl_sr(String dbl_sr) {
        this.dbl_sr = dbl_sr;
    }
}
