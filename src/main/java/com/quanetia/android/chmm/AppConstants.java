/*
 * Holds the app's shared string and integer constants in one holder that cannot be instantiated,
 * so other classes refer to a single definition instead of repeating literals. The values fall
 * into groups: activity identifiers, property names, event tags ending in _CLICKED or _VIEWED,
 * booking and payment status words, integer request and result codes, and field names for
 * bookings, rates, inventory and promotions. Nothing is computed at run time; every member is a
 * compile-time constant, so a changed value reaches the classes that use it only once they are
 * recompiled.
 */
package com.quanetia.android.chmm;

/**
 * An {@code AppConstants} class implements the App constants
 * 
 */
public final class AppConstants {

	/**
	 * The private constructor, together with the final class, stops anyone from creating or
	 * subclassing an instance, so members are only reached statically.
	 */
	private AppConstants() {
	}	

	/**
	 * Activity identifiers whose values equal their own names, e.g. MAIN_ACTIVITY is
	 * "MAIN_ACTIVITY", so a value read back can be matched to its constant by name.
	 */
	public static final String SPLASH_ACTIVITY = "SPLASH_ACTIVITY";
	public static final String SIGNIN_ACTIVITY = "SIGNIN_ACTIVITY";
	public static final String MAIN_ACTIVITY = "MAIN_ACTIVITY";
	public static final String INVENTORY_CALENDAR_VIEW_ACTIVITY = "INVENTORY_CALENDAR_VIEW_ACTIVITY";
	public static final String UPDATE_INVENTORY_ACTIVITY = "UPDATE_INVENTORY_ACTIVITY";
	public static final String RATE_CALENDAR_VIEW_ACTIVITY = "RATE_CALENDAR_VIEW_ACTIVITY";
	public static final String UPDATE_RATE_ACTIVITY = "UPDATE_RATE_ACTIVITY";
	public static final String PROMOTION_LIST_ACTIVITY = "PROMOTION_LIST_ACTIVITY";
	public static final String PROMOTION_CREATE_ACTIVITY = "PROMOTION_CREATE_ACTIVITY";
	public static final String	GET_HOTEL_BOOKINGS_ACTIVITY="GET_HOTEL_BOOKINGS_ACTIVITY";
	public static final String	HOTEL_BOOKING_DETAIL_REVIEW_ACTIVITY="HOTEL_BOOKING_DETAIL_REVIEW_ACTIVITY";
	public static final String	GET_INVENTORY_ACTIVITY="GET_INVENTORY_ACTIVITY";
	public static final String	GET_RATES_ACTIVITY="GET_RATES_ACTIVITY";
	public static final String NOTIFICATION_ACTIVITY ="NOTIFICATION_ACTIVITY";	
	public static final String	GET_PROMOTIONS_ACTIVITY="GET_PROMOTIONS_ACTIVITY";
        /**
         * Unlike the activity identifiers above, these values are lower-case or camel-case and do
         * not repeat the constant name.
         */
        public static final String NOTIFICATION_TYPE = "notification_type";
        public static final String NOTIFICATION_INTENT_STR = "notifications";
	/**
	 * RESERVATION_STATUS_STR and RESERVATION_STATUS both hold "reservationStatus", so either name
	 * reads or writes the same key and the two cannot be told apart by value.
	 */
	public static final String RESERVATION_STATUS_STR = "reservationStatus";	
	public static final String REFRESH_STR = "refresh";
	public static final String RESERVATION_STATUS = "reservationStatus";
	
	public static final String CHMM_GOOGLE_PROJECT_NUMBER = "YOUR_GOOGLE_PROJECT_NUMBER";
	public static final String NEW_BOOKING_DATE_RANGE = "new_bookings_date_range";
	public static final String CONFIRMED_BOOKING_DATE_RANGE = "confirmed_bookings_date_range";
	
	/**
	 * Property values do not simply repeat the constant names, e.g. NOSHOW_BUTTON_PROPERTY is
	 * "no_show_bookings_button" and LDAP_PROPERTY is "use_ldap", so search by the value as well as
	 * the name when tracing a property.
	 */
	public static final String PROMOTIONS_BUTTON_PROPERTY = "promotions_button";
	public static final String NOSHOW_BUTTON_PROPERTY = "no_show_bookings_button";
	public static final String SOLDOUT_BUTTON_PROPERTY = "sold_out_bookings_button";
	public static final String LDAP_PROPERTY = "use_ldap";
	public static final String SIGNOUT_BUTTON_PROPERTY = "sign_out_button";
	public static final String BANNER_JSON_PROPERTY = "banner_json";
	public static final String FULFILLMENT_NUMBER_PROPERTY = "fulfillment_number";
	
	/**
	 * Click tags reorder the words of the name and end in _CLICKED, e.g.
	 * TAG_BTN_NEW_BOOKINGS_CLICKED becomes "NEW_BOOKINGS_BUTTON_CLICKED".
	 */
	public static final String TAG_BTN_NEW_BOOKINGS_CLICKED = "NEW_BOOKINGS_BUTTON_CLICKED";
	public static final String TAG_BTN_NOSHOW_BOOKING_CLICKED = "NOSHOW_BOOKING_BUTTON_CLICKED";
	public static final String TAG_BTN_CALL_US_CLICKED = "CALL_US_BUTTON_CLICKED";
	public static final String TAG_BTN_SHOW_INVENTORY_CLICKED = "SHOW_INVENTORY_BUTTON_CLICKED";
	public static final String TAG_BTN_SHOW_RATES_CLICKED = "SHOW_RATES_BUTTON_CLICKED";
	public static final String TAG_BTN_SHOW_PROMOTIONS_CLICKED = "SHOW_PROMOTIONS_BUTTON_CLICKED";
	public static final String TAG_BTN_UPDATE_RATE_CLICKED = "UPDATE_RATE_BUTTON_CLICKED";
	public static final String TAG_BTN_UPDATE_INVENTORY_CLICKED = "UPDATE_INVENTORY_BUTTON_CLICKED";
	public static final String TAG_BTN_SIGNOUT_CLICKED = "SIGNOUT_BUTTON_CLICKED";
	public static final String TAG_BTN_CONFIRM_BOOKING_CLICKED = "CONFIRM_BOOKING_BUTTON_CLICKED";
	public static final String TAG_BTN_UPCOMING_CHECKINS_CLICKED = "UPCOMING_CHECKINS_BUTTON_CLICKED";
	public static final String TAG_ITEM_BOOKING_CLICKED = "BOOKING_ITEM_CLICKED";
	public static final String TAG_ITEM_NEW_BOOKING_CLICKED = "NEW_BOOKING_ITEM_CLICKED";

	public static final String TAG_ITEM_UPCOMING_CHECKIN_CLICKED = "UPCOMING_CHECKIN_ITEM_CLICKED";
	public static final String TAG_RATE_CALENDAR_CELL_CLICKED = "RATE_CALENDAR_CELL_CLICKED";
	public static final String TAG_INVENTORY_CALENDAR_CELL_CLICKED = "INVENTORY_CALENDAR_CELL_CLICKED";
	public static final String TAG_ITEM_PROMOTION_CLICKED = "PROMOTION_ITEM_CLICKED";
	public static final String TAG_BTN_INVENTORY_CLICKED = "INVENTORY_BUTTON_CLICKED";
	public static final String TAG_BTN_RATES_CLICKED = "RATES_BUTTON_CLICKED";
	public static final String TAG_BTN_PROMOTIONS_CLICKED = "PROMOTIONS_BUTTON_CLICKED";
	public static final String TAG_BOOKING_DETAIL_CUSTOMER_NUMBER_CLICKED = "BOOKING_DETAIL_CUSTOMER_NUMBER_CLICKED";
	public static final String TAG_BTN_DEACTIVATE_PROMOTION_CLICKED = "DEACTIVATE_PROMOTION_BUTTON_CLICKED";
	public static final String TAG_BTN_ACTIVATE_PROMOTION_CLICKED = "ACTIVATE_PROMOTION_BUTTON_CLICKED";
	public static final String TAG_BTN_CREATE_PROMOTION_POST_CLICKED = "CREATE_PROMOTION_POST_BUTTON_CLICKED";
	public static final String TAG_BTN_UPDATE_PROMOTION_POST_CLICKED = "UPDATE_PROMOTION_POST_BUTTON_CLICKED";
	/**
	 * The value is "CREATE_PROMOTIONS_BUTTON_CLICKED", with a plural the constant name lacks, and
	 * it differs from TAG_BTN_PROMOTIONS_CLICKED's "PROMOTIONS_BUTTON_CLICKED" only by the CREATE_
	 * prefix.
	 */
	public static final String TAG_BTN_CREATE_PROMOTION_CLICKED = "CREATE_PROMOTIONS_BUTTON_CLICKED";
	/**
	 * View tags keep the screen words of the name and end in _VIEWED, e.g. TAG_VIEW_MAIN_SCREEN is
	 * "MAIN_SCREEN_VIEWED".
	 */
	public static final String TAG_VIEW_SIGNIN = "SIGNIN_VIEWED";	
	public static final String TAG_VIEW_NEW_BOOKINGS = "NEW_BOOKINGS_VIEWED";	
	public static final String TAG_VIEW_BOOKING_DETAIL = "BOOKING_DETAIL_VIEWED";
	public static final String TAG_VIEW_MAIN_SCREEN = "MAIN_SCREEN_VIEWED";
	public static final String TAG_VIEW_UPCOMING_CHECKINS = "UPCOMING_CHECKINS_VIEWED";
		
	public static final String TAG_VIEW_UPDATE_INVENTORY = "UPDATE_INVENTORY_VIEWED";
	public static final String TAG_VIEW_UPDATE_RATE = "UPDATE_RATE_VIEWED";
	public static final String TAG_VIEW_INVENTORY_CALENDAR = "INVENTORY_CALENDAR_VIEWED";
	public static final String TAG_VIEW_RATE_CALENDAR = "RATE_CALENDAR_VIEWED";
	
	public static final String TAG_VIEW_GET_INVENTORY = "GET_INVENTORY_VIEWED";
	public static final String TAG_VIEW_GET_PROMOTIONS = "GET_PROMOTIONS_VIEWED";
	public static final String TAG_VIEW_GET_RATES = "GET_RATES_VIEWED";
	public static final String TAG_VIEW_PROMOTIONS_LIST = "PROMOTIONS_LIST_VIEWED";
	public static final String TAG_VIEW_PROMOTION_DETAIL = "PROMOTION_DETAIL_VIEWED";
	/**
	 * Here the words are reversed: TAG_VIEW_PROMOTION_CREATE holds "CREATE_PROMOTION_VIEWED".
	 */
	public static final String TAG_VIEW_PROMOTION_CREATE = "CREATE_PROMOTION_VIEWED";
	
	/**
	 * PROMOTION_TYPE starts with a capital letter, so any case-sensitive comparison must use
	 * "PromotionType" exactly.
	 */
	public static final String PROMOTION_TYPE = "PromotionType";
	public static final String PROMOTION_LIST_STR = "hotelPromotionList";
	public static final String PROMOTION_DETAIL_STR = "hotelPromotionDetail";
	
	/**
	 * BOOKING_STATUS and PAYMENT_STATUS hold camel-case key names, while the status words between
	 * them are upper-case values; compare status text against these values, not against the
	 * constant names.
	 */
	public static final String BOOKING_STATUS = "bookingStatus";
	public static final String CONFIRMED = "CONFIRMED";
	public static final String NOT_PAID = "NOT_PAID";
	public static final String PAID = "PAID";
	public static final String PAY_AT_HOTEL = "PAY_AT_HOTEL";
	/**
	 * RECONFIRMED holds "RECONFIRM", not "RECONFIRMED", so text compared with it must match the
	 * shorter word.
	 */
	public static final String RECONFIRMED = "RECONFIRM";
	public static final String PAYMENT_STATUS = "paymentStatus";
	public static final String NO_SHOW = "NO_SHOW";
	public static final String BOOKING_LIST_STR = "hotelBookingList";
	
	/**
	 * Integer codes: 22 for the sign-in request, and 100 and 200 for the inventory and rate
	 * results; the three values are distinct, so a handler comparing against them can tell each
	 * case apart.
	 */
	public static final int SIGNINACTIVITY_REQUST = 22;
	public static final int UPDATE_INVENTORY_RESULT = 100;
	public static final int UPDATE_RATE_RESULT = 200;
	
	/**
	 * Booking field names mix camel-case ("tripId", "chkIn") with underscore style
	 * ("number_of_nights"), so each key must be copied exactly rather than derived from the
	 * constant name.
	 */
	public static final String ID = "id";
    public static final String TRIP_ID = "tripId";
	public static final String CHK_IN = "chkIn";
	public static final String CHK_OUT = "chkOut";
	public static final String NIGHTS = "number_of_nights";
	public static final String ROOM_TYPE = "room_type";
	public static final String RATE_NAME = "RateName";
	public static final String ROOMS = "number_of_rooms";
	public static final String GUESTS = "number_of_guests";
	public static final String ROOM_RATE = "room_rate";
	public static final String AMOUNT = "amount";
	/**
	 * Currency keys append "_currency" to their amount key, e.g. AMOUNT "amount" pairs with
	 * AMOUNT_CUR "amount_currency", and PAYMENT_AMOUNT pairs with PAYMENT_AMOUNT_CUR in the same
	 * way.
	 */
	public static final String AMOUNT_CUR = "amount_currency";
	public static final String PAYMENT_AMOUNT = "paymentAmount";
	public static final String PAYMENT_AMOUNT_CUR = "paymentAmount_currency";
	public static final String HOTEL_CITY = "city";
	public static final String HOTEL_NAME = "hotel_name";
	public static final String GUEST_NAME = "guestName";
	public static final String GUEST_CONTACT = "guestContact";
	public static final String VOUCHER_NUMBER = "voucherNo";
	public static final String BOOKING_TIME = "bookingTime";
	public static final String PAYMENT_DATE = "paymentDate";
	
	/**
	 * Identifier keys start with a capital letter ("HotelId", "RateId"), unlike the lower
	 * camel-case rate date and rate value keys that follow.
	 */
	public static final String HOTEL_ID = "HotelId";
	public static final String PROMOTION_ID = "PromotionId";
	public static final String RATE_ID = "RateId";
	public static final String RATE_DATE = "rateDate";
	public static final String RATE_CALENDAR_ID = "RateCalendarId";
	public static final String RELEASE_HOURS = "invReleaseHours";
	public static final String SR = "sellRate";
	public static final String NR = "netRate";
	/**
	 * The first two keys give the double and single rate on a date; the next four split those into
	 * net and sell forms, for four combinations in all.
	 */
	public static final String DOUBLE_RATE_ON_DATE = "doubleRateOnDate";
	public static final String SINGLE_RATE_ON_DATE = "singleRateOnDate";
	public static final String SINGLE_NET_RATE_ON_DATE = "singleNetRateOnDate";
	public static final String DOUBLE_NET_RATE_ON_DATE = "doubleNetRateOnDate";
	public static final String SINGLE_SELL_RATE_ON_DATE = "singleSellRateOnDate";
	public static final String DOUBLE_SELL_RATE_ON_DATE = "doubleSellRateOnDate";
	/**
	 * Offer types and WAITING are upper-case values, in the same style as the booking status
	 * words.
	 */
	public static final String EARLY_BIRD_OFFER = "EARLY_BIRD_OFFER";
	public static final String LAST_MINUTE_OFFER = "LAST_MINUTE_OFFER";
	public static final String MINIMUM_STAY_OFFER = "MINIMUM_STAY_OFFER";
	public static final String WAITING = "WAITING";
	public static final String HOTEL_RATE_NET_OR_SELL = "hotelRateNetOrSell";
	/**
	 * SOLD_OUT holds "SOLDOUT", with no underscore, unlike the constant name.
	 */
	public static final String SOLD_OUT = "SOLDOUT";
	public static final String INVENTORY_COUNT = "inventoryCount";
	public static final String INVENTORY_CONTENT = "inventoryContent";
	public static final String INVENTORY_DATE = "inventoryDate";
	public static final String RATE_CONTENT = "rateContent";
	/**
	 * Room type keys use capitalised camel-case, in the same style as HOTEL_ID and RATE_ID.
	 */
	public static final String	ROOM_TYPE_NAME = "RoomTypeName";
	public static final String	ROOM_TYPE_ID = "RoomTypeId";
	
	/**
	 * AlertDialogManager passes this "INVENTORY" tag to Log.e when the class named for its
	 * positive button cannot be found, so filtering logs by this tag shows those errors.
	 */
	public static final String LOG_TAG = "INVENTORY";
}
