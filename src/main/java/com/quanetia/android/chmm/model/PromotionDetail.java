/*
 * Jackson bean for one promotion as the JSON sends it. Scalar settings stay strings and id lists
 * stay List<String>. Grouped rules go to nested beans: CountCheckJsonBean for night, room and pax
 * counts, DateCheckJsonBean for booking, stay and check-in dates, and Applicability for
 * discount/nights pairs. Each annotated getter and its setter carry the same key, so reading and
 * writing use one name. Nothing here parses, validates or cross-checks the values.
 */
package com.quanetia.android.chmm.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class PromotionDetail {

	private static final long serialVersionUID = -1850911552681869278L;

	private String id;

	private String hotelId;

	private String name;

	private String description;

	private String tag;

	private String status;

	private String promoType;

	private String quickKey;

	private String type;

	private String rateType;

	private List<String> rateIds;

	private String includeExtraCharges;

	private String applicabilityType;

	private List<Applicability> applicabilityList;

	private String discountType;

	private String advancePurchaseFrom;

	private String advancePurchaseTo;

	private String lastMinuteDealFrom;

	private String lastMinuteDealTo;

	/**
	 * nightsFrom, nightsTo and roomsCheck each hold a whole CountCheckJsonBean, so their JSON
	 * values are objects with "ty", "chk" and "count" keys, not plain numbers.
	 */
	private CountCheckJsonBean nightsFrom;

	private CountCheckJsonBean nightsTo;

	private CountCheckJsonBean roomsCheck;
	
	private String policyId;

	/**
	 * These three fields map to objects shaped like DateCheckJsonBean, including its "bo_list"
	 * array of FromTo pairs.
	 */
	private DateCheckJsonBean bookingDateCheck;

	private DateCheckJsonBean stayDateCheck;

	private DateCheckJsonBean checkinDateCheck;

	/**
	 * Each element of the "pax" array binds to its own CountCheckJsonBean.
	 */
	private List<CountCheckJsonBean> paxChecks;
	
	private List<String> channels;
	
	private List<String> domains;

	public String getId() {
		return id;
	}

	public void setId(String pid) {
		id = pid;
	}

	@JsonProperty("hid")
	public String getHotelId() {
		return hotelId;
	}

	@JsonProperty("hid")
	public void setHotelId(String photelId) {
		hotelId = photelId;
	}

	@JsonProperty("nm")
	public String getName() {
		return name;
	}

	@JsonProperty("nm")
	public void setName(String pname) {
		name = pname;
	}

	@JsonProperty("desc")
	public String getDescription() {
		return description;
	}

	@JsonProperty("desc")
	public void setDescription(String pdescription) {
		description = pdescription;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String ptag) {
		tag = ptag;
	}

	/**
	 * The key matches the bean name, so the annotation only pins the mapping; renaming these
	 * methods would leave the JSON key as "status".
	 */
	@JsonProperty("status")
	public String getStatus() {
		return status;
	}

	@JsonProperty("status")
	public void setStatus(String pstatus) {
		status = pstatus;
	}

	@JsonProperty("pty")
	public String getPromoType() {
		return promoType;
	}

	@JsonProperty("pty")
	public void setPromoType(String ppromoType) {
		promoType = ppromoType;
	}

	@JsonProperty("qk")
	public String getQuickKey() {
		return quickKey;
	}

	@JsonProperty("qk")
	public void setQuickKey(String pquickKey) {
		quickKey = pquickKey;
	}

	@JsonProperty("ty")
	public String getType() {
		return type;
	}

	@JsonProperty("ty")
	public void setType(String ptype) {
		type = ptype;
	}

	@JsonProperty("rty")
	public String getRateType() {
		return rateType;
	}

	@JsonProperty("rty")
	public void setRateType(String prateType) {
		rateType = prateType;
	}

	/**
	 * The setter keeps the list reference it receives, so later changes to that list by the caller
	 * show through this getter; the same holds for every list field here.
	 */
	@JsonProperty("rtids")
	public List<String> getRateIds() {
		return rateIds;
	}

	@JsonProperty("rtids")
	public void setRateIds(List<String> prateIds) {
		rateIds = prateIds;
	}

	@JsonProperty("incl_ec")
	public String getIncludeExtraCharges() {
		return includeExtraCharges;
	}

	@JsonProperty("incl_ec")
	public void setIncludeExtraCharges(String pincludeExtraCharges) {
		includeExtraCharges = pincludeExtraCharges;
	}

	@JsonProperty("apl_ty")
	public String getApplicabilityType() {
		return applicabilityType;
	}

	@JsonProperty("apl_ty")
	public void setApplicabilityType(String papplicabilityType) {
		applicabilityType = papplicabilityType;
	}

	@JsonProperty("apl")
	public List<Applicability> getApplicabilityList() {
		return applicabilityList;
	}

	@JsonProperty("apl")
	public void setApplicabilityList(List<Applicability> papplicabilityList) {
		applicabilityList = papplicabilityList;
	}

	@JsonProperty("dis_ty")
	public String getDiscountType() {
		return discountType;
	}

	@JsonProperty("dis_ty")
	public void setDiscountType(String pdiscountType) {
		discountType = pdiscountType;
	}

	@JsonProperty("policy_id")
	public String getPolicyId() {
		return policyId;
	}

	@JsonProperty("policy_id")
	public void setPolicyId(String ppolicyId) {
		policyId = ppolicyId;
	}

	@JsonProperty("ch")
	public List<String> getChannels() {
		return channels;
	}

	@JsonProperty("ch")
	public void setChannels(List<String> pchannels) {
		channels = pchannels;
	}

	/**
	 * The key is the singular "domain" although it holds a list, so the JSON must send an array
	 * under that name.
	 */
	@JsonProperty("domain")
	public List<String> getDomains() {
		return domains;
	}

	@JsonProperty("domain")
	public void setDomains(List<String> pdomains) {
		domains = pdomains;
	}

	/**
	 * The advance-purchase and last-minute bounds are kept as raw strings under "ap_fr"/"ap_to"
	 * and "lm_fr"/"lm_to"; any numeric or date meaning is left to the code that reads them.
	 */
	@JsonProperty("ap_fr")
	public String getAdvancePurchaseFrom() {
		return advancePurchaseFrom;
	}

	@JsonProperty("ap_fr")
	public void setAdvancePurchaseFrom(String padvancePurchaseFrom) {
		advancePurchaseFrom = padvancePurchaseFrom;
	}

	@JsonProperty("ap_to")
	public String getAdvancePurchaseTo() {
		return advancePurchaseTo;
	}

	@JsonProperty("ap_to")
	public void setAdvancePurchaseTo(String padvancePurchaseTo) {
		advancePurchaseTo = padvancePurchaseTo;
	}

	@JsonProperty("lm_fr")
	public String getLastMinuteDealFrom() {
		return lastMinuteDealFrom;
	}

	@JsonProperty("lm_fr")
	public void setLastMinuteDealFrom(String plastMinuteDealFrom) {
		lastMinuteDealFrom = plastMinuteDealFrom;
	}

	@JsonProperty("lm_to")
	public String getLastMinuteDealTo() {
		return lastMinuteDealTo;
	}

	@JsonProperty("lm_to")
	public void setLastMinuteDealTo(String plastMinuteDealTo) {
		lastMinuteDealTo = plastMinuteDealTo;
	}

	@JsonProperty("pax")
	public List<CountCheckJsonBean> getPaxChecks() {
		return paxChecks;
	}

	@JsonProperty("pax")
	public void setPaxChecks(List<CountCheckJsonBean> ppaxChecks) {
		paxChecks = ppaxChecks;
	}

	/**
	 * The keys are not symmetric: nightsFrom uses "nights_fr" but nightsTo uses plain "nights".
	 * Changing either key would stop it matching JSON already in that shape.
	 */
	@JsonProperty("nights_fr")
	public CountCheckJsonBean getNightsFrom() {
		return nightsFrom;
	}

	@JsonProperty("nights_fr")
	public void setNightsFrom(CountCheckJsonBean pnightsFrom) {
		nightsFrom = pnightsFrom;
	}

	@JsonProperty("nights")
	public CountCheckJsonBean getNightsTo() {
		return nightsTo;
	}

	@JsonProperty("nights")
	public void setNightsTo(CountCheckJsonBean pnightsTo) {
		nightsTo = pnightsTo;
	}

	@JsonProperty("rooms")
	public CountCheckJsonBean getRoomsCheck() {
		return roomsCheck;
	}

	@JsonProperty("rooms")
	public void setRoomsCheck(CountCheckJsonBean proomsCheck) {
		roomsCheck = proomsCheck;
	}

	@JsonProperty("booking_dt")
	public DateCheckJsonBean getBookingDateCheck() {
		return bookingDateCheck;
	}

	@JsonProperty("booking_dt")
	public void setBookingDateCheck(DateCheckJsonBean pbookingDateCheck) {
		bookingDateCheck = pbookingDateCheck;
	}

	@JsonProperty("stay_dt")
	public DateCheckJsonBean getStayDateCheck() {
		return stayDateCheck;
	}

	@JsonProperty("stay_dt")
	public void setStayDateCheck(DateCheckJsonBean pstayDateCheck) {
		stayDateCheck = pstayDateCheck;
	}

	@JsonProperty("checkin_dt")
	public DateCheckJsonBean getCheckinDateCheck() {
		return checkinDateCheck;
	}

	@JsonProperty("checkin_dt")
	public void setCheckinDateCheck(DateCheckJsonBean pcheckinDateCheck) {
		checkinDateCheck = pcheckinDateCheck;
	}

	/**
	 * Static, so Jackson can build it without an outer PromotionDetail. Each element of the "apl"
	 * array becomes one, with the discount under "dis" and nights under its bean name "nights".
	 */
	public static class Applicability {

		private String discount;

		private String nights;

		@JsonProperty("dis")
		public String getDiscount() {
			return discount;
		}

		@JsonProperty("dis")
		public void setDiscount(String pdiscount) {
			discount = pdiscount;
		}

		public String getNights() {
			return nights;
		}

		public void setNights(String pnights) {
			nights = pnights;
		}

	}

}
