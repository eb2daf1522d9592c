/*
 * Serializable holder for one hotel booking read from JSON, plus a few derived views for display.
 * Most fields carry short @JsonProperty keys, while chkIn, chkOut, amt and nights are reached
 * through their bean accessors. Several fields have two accessor pairs, for example
 * getHn/getHotelName and getAmt/getAmount, that read and write the same field. The derived methods
 * parse the string fields again on each call: the guest and room texts turn counts into integers,
 * and the date methods read the dd/MM/yyyy strings and render them in a display pattern.
 */
package com.quanetia.android.chmm.model;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class HotelBookingDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private String bookingId;

	@JsonProperty("hn")
	private String hotelName;

	@JsonProperty("cy")
	private String hotelCity;
	
	@JsonProperty("rm")
	private String roomName;

	@JsonProperty("rt")
	private String rateName;

	@JsonProperty("tid")
	private String tripId;

	@JsonProperty("nr")
	private String numberOfRooms;
	
	/**
	 * chkIn, chkOut, amt and nights have no annotation, so JSON binding goes through their getters
	 * and setters under those bean names.
	 */
	private String chkIn;
	
	private String chkOut;
	
	private String amt;
    
	@JsonProperty("gn")
	private String guestName;
    
	@JsonProperty("cur")
	private String currency;
	
	@JsonProperty("ad")
	private String adults;
	
	@JsonProperty("chd")
	private String children;

	private String nights;
	
	@JsonProperty("ps")
	private String paymentStatus;
	
	@JsonProperty("pcur")
    private String paymentCurrency;
	
	@JsonProperty("pamt")
    private String paymentAmount;
	
	@JsonProperty("pd")
    private String paymentDate;
    
	@JsonProperty("rs")
    private String reservationStatus;
	
	@JsonProperty("bs")
    private String bookingStatus;
	
	@JsonProperty("vn")
    private String voucherNumber;
	
	@JsonProperty("bd")
    private String bookingTime;
	
	@JsonProperty("gc")
    private String guestContact;
	
	/**
	 * Parses chkIn and chkOut as day/month/year separated by slashes. SimpleDateFormat keeps
	 * mutable state, so one booking's date methods must not run on several threads at once.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * Output pattern for getChkinChkOutString. "MMM" renders a month abbreviation in the device's
	 * default locale, so the text changes with language.
	 */
	private final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM, yyyy");
	
	public String getId() {
		return bookingId;
	}

	public void setId(String id) {
		this.bookingId = id;
	}

	public String getHn() {
		return hotelName;
	}

	public void setHn(String hn) {
		this.hotelName = hn;
	}

	public String getCy() {
		return hotelCity;
	}

	public void setCy(String cy) {
		this.hotelCity = cy;
	}
	
	public String getRm() {
		return roomName;
	}

	public void setRm(String rm) {
		this.roomName = rm;
	}

	public String getRt() {
		return rateName;
	}

	public void setRt(String rt) {
		this.rateName = rt;
	}

	public String getTid() {
		return tripId;
	}

	public void setTid(String tid) {
		this.tripId = tid;
	}

	public String getNr() {
		return numberOfRooms;
	}

	public void setNr(String nr) {
		this.numberOfRooms = nr;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}
	
	public String getCur() {
		return currency;
	}

	public void setCur(String cur) {
		this.currency = cur;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getCity() {
		return hotelCity;
	}

	public void setCity(String city) {
		this.hotelCity = city;
	}

	public String getRoomType() {
		return roomName;
	}

	public void setRoomType(String roomType) {
		this.roomName = roomType;
	}

	public String getRoomRate() {
		return rateName;
	}

	public void setRoomRate(String roomRate) {
		this.rateName = roomRate;
	}
	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}
	
	public String getChkIn() {
		return chkIn;
	}

	public void setChkIn(String chkIn) {
		this.chkIn = chkIn;
	}

	public String getChkOut() {
		return chkOut;
	}

	public void setChkOut(String chkOut) {
		this.chkOut = chkOut;
	}

	public String getAmount() {
		return amt;
	}

	public void setAmount(String amount) {
		this.amt = amount;
	}

	public String getBookingId() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public String getHotelCity() {
		return hotelCity;
	}

	public void setHotelCity(String hotelCity) {
		this.hotelCity = hotelCity;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRateName() {
		return rateName;
	}

	public void setRateName(String rateName) {
		this.rateName = rateName;
	}

	public String getNumberOfRooms() {
		return numberOfRooms;
	}

	public void setNumberOfRooms(String numberOfRooms) {
		this.numberOfRooms = numberOfRooms;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAdults() {
		return adults;
	}

	public void setAdults(String adults) {
		this.adults = adults;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getPaymentCurrency() {
		return paymentCurrency;
	}

	public void setPaymentCurrency(String paymentCurrency) {
		this.paymentCurrency = paymentCurrency;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getNights() {
		return nights;
	}

	public void setNights(String nights) {
		this.nights = nights;
	}
	
	/**
	 * Sums adults and children as integers and returns the total as text, so "2" and "1" give "3".
	 * A null or non-numeric count throws NumberFormatException, which nothing here catches.
	 */
	public String getGuests() {
		return (Integer.parseInt(getAdults()) + Integer.parseInt(getChildren())) + "";
	}

	/**
	 * Starts from the current time, so a ParseException, which is only logged under the
	 * "INVENTORY" tag, yields "now" instead of null. Callers cannot tell a bad date from a real
	 * one, and only ParseException is caught.
	 */
	public Date getCheckInDate() {
		Date inDate = new Date();
		try{
			inDate = dateFormat.parse(chkIn);
		}catch(ParseException ex) {
			Log.e("INVENTORY", ex.getMessage(), ex);
		}
		return inDate;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getReservationStatus() {
		return reservationStatus;
	}

	public void setReservationStatus(String reservationStatus) {
		this.reservationStatus = reservationStatus;
	}

	public String getBookingStatus() {
		return bookingStatus;
	}

	public void setBookingStatus(String bookingStatus) {
		this.bookingStatus = bookingStatus;
	}

	public String getVoucherNumber() {
		return voucherNumber;
	}

	public void setVoucherNumber(String voucherNumber) {
		this.voucherNumber = voucherNumber;
	}

	public String getBookingTime() {
		return bookingTime;
	}

	public void setBookingTime(String bookingTime) {
		this.bookingTime = bookingTime;
	}

	public String getGuestContact() {
		return guestContact;
	}

	public void setGuestContact(String guestContact) {
		this.guestContact = guestContact;
	}

	/**
	 * Works like getCheckInDate but reads chkOut, with the same fallback to the current time.
	 */
	public Date getCheckOutDate() {
		Date outDate = new Date();
		try{
			outDate = dateFormat.parse(chkOut);
		}catch(ParseException ex) {
			Log.e("INVENTORY", ex.getMessage(), ex);
		}
		return outDate;
	}

	/**
	 * Turns adults "1", children "0", rooms "1" and nights "2" into "1 guest, 1 room, 2 nights".
	 * If any count is null or not an integer, NumberFormatException is thrown before any text is
	 * built.
	 */
	public String getGuestsRoomsString() {
		int guests = Integer.parseInt(getAdults()) + Integer.parseInt(getChildren());
		int rooms = Integer.parseInt(getNumberOfRooms());
		int nights = Integer.parseInt(getNights());
		
		String guestsStr = null;
		String roomsStr = null;
		String nightsStr = null;
		
		// Only values above 1 take the plural, so a count of 0 renders as "0 guest", and rooms and
		// nights behave the same way.
		if(guests > 1) {
			guestsStr = guests + " guests";
		}else {
			guestsStr = guests + " guest";
		}
		if(rooms > 1) {
			roomsStr = rooms + " rooms";
		}else {
			roomsStr = rooms + " room";
		}
		if(nights > 1) {
			nightsStr = nights + " nights";
		}else {
			nightsStr = nights + " night";
		}
		
		return guestsStr + ", "+roomsStr + ", " + nightsStr;
	}
	
	/**
	 * Joins the two parsed dates with " - " in the display pattern. An unparseable date shows as
	 * today because of the fallback in the date getters.
	 */
	public String getChkinChkOutString() {
		return displayDateFormat.format(getCheckInDate()) + " - " +displayDateFormat.format(getCheckOutDate());
	}

}
