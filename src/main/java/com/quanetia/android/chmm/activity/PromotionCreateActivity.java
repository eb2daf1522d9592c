/*
 * Runs the screen for creating a hotel promotion and for viewing or editing an existing one.
 * onCreate picks the mode from the "hotelPromotionDetail" intent extra. In edit mode it hides the
 * hotel and type pickers, shows the update, activate and deactivate buttons, and fills the form
 * through displayPromotionDetail. In create mode it wires the hotel and type spinners. Each
 * spinner is opened by clicking its layout, and the selection listeners store choices in fields
 * such as currentlySelectedPromotionType, currentlySelectedPolicyId and promotionApplicableDays.
 * createNewPromotion and updatePromotion read those fields and the text inputs, build a form POST,
 * and handle the reply asynchronously.
 */
package com.quanetia.android.chmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.InputFilterMinMax;
import com.quanetia.android.chmm.MyDatePickerDialog;
import com.quanetia.android.chmm.R;
import com.quanetia.android.chmm.model.PolicyItem;
import com.quanetia.android.chmm.model.PromotionDetail;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

/**
 * Fields used here but not declared, such as currentlySelectedHotelId, objectMapper,
 * asyncHttpClient, attrs and the hotel spinner, come from HotelDropDownBaseActivity. One onClick
 * method serves every clickable layout, radio button and action button registered with this.
 */
public class PromotionCreateActivity extends HotelDropDownBaseActivity implements OnClickListener {

  /**
   * Shown only when the promotion's name differs from its tag after trimming; otherwise it is
   * hidden and only the tag is displayed.
   */
  @InjectView(R.id.txtPromotionName)
  private TextView txtPromotionName;

  @InjectView(R.id.txtPromotionTag)
  private TextView txtPromotionTag;

  // ########## TEXT FIELDS ############################################## ///

  @InjectView(R.id.txtEarlyBirdDaysFrom)
  private EditText txtEarlyBirdDaysFrom;

  @InjectView(R.id.txtEarlyBirdDaysTo)
  private EditText txtEarlyBirdDaysTo;

  @InjectView(R.id.txtLastMinuteFrom)
  private EditText txtLastMinuteFrom;

  @InjectView(R.id.txtLastMinuteTo)
  private EditText txtLastMinuteTo;

  @InjectView(R.id.txtMinimumStayNightsFrom)
  private EditText txtMinimumStayNightsFrom;

  @InjectView(R.id.txtMinimumStayNightsTo)
  private EditText txtMinimumStayNightsTo;

  @InjectView(R.id.txtDiscount)
  private EditText txtDiscount;

  @InjectView(R.id.txtStayDateFrom)
  private EditText txtStayDateFrom;

  @InjectView(R.id.txtStayDateTo)
  private EditText txtStayDateTo;

  @InjectView(R.id.txtBookingDateFrom)
  private EditText txtBookingDateFrom;

  @InjectView(R.id.txtBookingDateTo)
  private EditText txtBookingDateTo;

  // ########## CLASS LEVEL VARIABLES ### //

  // applicability dropdown //
  private List<String> promotionTypeListFinal;
  /**
   * Wraps promotionTypeListFinal. The list is refilled in place and then notifyDataSetChanged is
   * called, so the adapter must keep the same list instance.
   */
  private PromotionTypeDropDownAdapter promotionTypeDropDownAdapter;

  // policy dropdown //
  private List<PolicyItem> policyListFinal;
  /**
   * Wraps policyListFinal. populatePoliciesDropDown clears and refills that same list, so the
   * adapter sees the new entries after notifyDataSetChanged.
   */
  private PolicyListDropDownAdapter policyListDropDownAdapter;

  private PromotionApplicabilityDateRangeDropDownAdapter promotionApplicabilityDateRangeDropDownAdapter;
  /**
   * Number of days added to today to get the end of the booking window that createNewPromotion
   * sends. The default of 2 matches position 0 of the applicability range spinner.
   */
  private int promotionApplicableDays = 2;


  /**
   * Parsed promotion in edit mode and null in create mode. updatePromotion(int) reads its status.
   * That method runs only from btnUpdatePromotion, whose listener is set only in edit mode.
   */
  private PromotionDetail promotion;
  /**
   * True only when the intent carries "hotelPromotionDetail". It selects the action bar title,
   * which widgets are visible, and the analytics event name in onResume.
   */
  private boolean isUpdating;

  // ### DATE FORMAT ###

  private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

  // ########## BUTTONS ############## ///

  @InjectView(R.id.btnCreateNewPromotion)
  private Button btnCreatePromotion;

  /**
   * The update, activate and deactivate buttons get click listeners only in edit mode.
   * displayPromotionDetail decides from the promotion's status which of activate and deactivate is
   * visible.
   */
  @InjectView(R.id.btnUpdatePromotion)
  private Button btnUpdatePromotion;

  @InjectView(R.id.btnActivatePromotion)
  private Button btnActivatePromotion;

  @InjectView(R.id.btnDeactivatePromotion)
  private Button btnDeactivatePromotion;

  // ########### BUTTONS END ############## ///

  // ############ SPINNERS ############# ///

  @InjectView(R.id.policyListSpinner)
  private Spinner policyListSpinner;

  /**
   * Opened by a click on lytPromotionTypeList. Its adapter hides the prompt entry at position 0 in
   * the dropdown.
   */
  @InjectView(R.id.promotionTypeSpinner)
  private Spinner promotionTypeSpinner;

  /**
   * Holds the applicability ranges from resources. The position chosen here sets
   * promotionApplicableDays.
   */
  @InjectView(R.id.promotionApplicabilityDateRangeSpinner)
  private Spinner promotionApplicabilityDateRangeSpinner;

  // ############ SPINNERS END ############# ///

  // ############ TEXTVIEWS ################//
  @InjectView(R.id.txtHotelName)
  private TextView txtHotelName;

  /**
   * Shows the chosen policy's name, or the prompt text until one is chosen.
   */
  @InjectView(R.id.txtSelectedPolicy)
  private TextView txtSelectedPolicy;

  @InjectView(R.id.txtSelectedPromotionType)
  private TextView txtSelectedPromotionType;

  @InjectView(R.id.txtSelectedPromotionDateRange)
  private TextView txtSelectedPromotionDateRange;

  // ########### RADIO BUTTONS ############ //

  @InjectView(R.id.radioGroupDiscountTypes)
  private RadioGroup radioGroupDiscountTypes;

  /**
   * Checking this button makes createNewPromotion and updatePromotion send "%" as the discount
   * type. Any other checked state sends "flat".
   */
  @InjectView(R.id.radioPercentDiscount)
  private RadioButton radioPercentDiscount;

  @InjectView(R.id.radioFlatDiscount)
  private RadioButton radioFlatDiscount;

  // ########### RELATIVE LAYOUTS ############ //

  @InjectView(R.id.lytPromotionApplicabilityDateRangeHolder)
  private RelativeLayout lytPromotionApplicabilityDateRangeHolder;

  /**
   * Holds the hotel spinner. It is visible and clickable only in create mode.
   */
  @InjectView(R.id.lytHotelList)
  private RelativeLayout lytHotelList;

  @InjectView(R.id.lytBookingDateRangeHolder)
  private LinearLayout lytBookingDateRangeHolder;

  // ########### LINEAR LAYOUTS ############ //

  @InjectView(R.id.lytPolicyList)
  private RelativeLayout lytPolicyList;

  @InjectView(R.id.lytEarlyBirdHolder)
  private LinearLayout lytEarlyBirdHolder;

  @InjectView(R.id.lytLastMinuteHolder)
  private LinearLayout lytLastMinuteHolder;

  @InjectView(R.id.lytMinimumStayDayRangeHolder)
  private LinearLayout lytMinimumStayDayRangeHolder;

  @InjectView(R.id.lytDiscountHolder)
  private LinearLayout lytDiscountHolder;

  @InjectView(R.id.lytStayDateRangeHolder)
  private LinearLayout lytStayDateRangeHolder;

  @InjectView(R.id.lytHotelNameHolder)
  private LinearLayout lytHotelNameHolder;

  /**
   * Shown together with the hotel name only in edit mode.
   */
  @InjectView(R.id.itemDivider)
  private View itemDivider;

  @InjectView(R.id.lytButtonHolder)
  private LinearLayout lytButtonHolder;

  @InjectView(R.id.lytPromotionTypeList)
  private RelativeLayout lytPromotionTypeList;

  /**
   * btnCreatePromotion above is bound to the same view id. This field is the one the code reads.
   */
  @InjectView(R.id.btnCreateNewPromotion)
  private Button btnCreateNewPromotion;

  // ########### LINEAR LAYOUTS END ############ //

  private String promotionDetailStr = "";



  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The injected views are only usable after setContentView, so every step below runs after it.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_promotion_create);

    // initialization //
    currentlySelectedPolicyId = 0;


    // POLICY DROP DOWN //////
    lytPolicyList.setOnClickListener(this);
    // The list must exist before the adapter wraps it, because populatePoliciesDropDown fills it
    // in place.
    policyListFinal = new ArrayList<PolicyItem>();
    policyListDropDownAdapter =
        new PolicyListDropDownAdapter(PromotionCreateActivity.this,
            android.R.layout.simple_spinner_item, policyListFinal);
    policyListDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    policyListSpinner.setAdapter(policyListDropDownAdapter);
    policyListSpinner.setOnItemSelectedListener(new PolicyListItemSelectedListener());
    // Policies are loaded before displayPromotionDetail runs, so its lookup of the policy name by
    // id can find a match.
    populatePoliciesDropDown();

    Intent intent = getIntent();
    // Zero means no hotel is chosen. The create button checks for it before sending anything.
    currentlySelectedHotelId = 0;

    // Each field gets one InputFilterMinMax with bounds given as strings. Nights and early-bird
    // days take 1 to 999, and last-minute hours take 0 to 48.
    txtMinimumStayNightsFrom.setFilters(new InputFilter[] {new InputFilterMinMax("1", "999")});
    txtMinimumStayNightsTo.setFilters(new InputFilter[] {new InputFilterMinMax("1", "999")});
    txtEarlyBirdDaysFrom.setFilters(new InputFilter[] {new InputFilterMinMax("1", "999")});
    txtEarlyBirdDaysTo.setFilters(new InputFilter[] {new InputFilterMinMax("1", "999")});
    // The 0 and 48 bounds match the exact "0" and "48" check that turns on the isQuickey flags in
    // both requests.
    txtLastMinuteFrom.setFilters(new InputFilter[] {new InputFilterMinMax("0", "48")});
    txtLastMinuteTo.setFilters(new InputFilter[] {new InputFilterMinMax("0", "48")});
    // Starts with the percentage bounds. Clicking the radio buttons, or loading a promotion with a
    // flat discount, switches them to 1 to 100000.
    txtDiscount.setFilters(new InputFilter[] {new InputFilterMinMax("1", "100")});

    if (intent.getExtras() != null) {
      // These extras are only read when the intent has extras. Otherwise the id fields keep their
      // earlier values, and the hotel id stays 0.
      currentlySelectedHotelName = intent.getExtras().getString("hotel_name");
      currentlySelectedHotelId = intent.getExtras().getInt("HotelId");
      currentlySelectedPromotionId = intent.getExtras().getInt("PromotionId");
      // In edit mode this type picks which range fields updatePromotion sends. In create mode
      // populatePromotionTypes resets it to "".
      currentlySelectedPromotionType = intent.getExtras().getString("PromotionType");

      // if we are getting the hotelPromotionDetail, show the existing promotion
      if (intent.getExtras().getString("hotelPromotionDetail") != null) {
        // The layout visibility set here is the reverse of the create branch below.
        isUpdating = true;
        lytHotelList.setVisibility(RelativeLayout.GONE);
        lytPromotionTypeList.setVisibility(RelativeLayout.GONE);
        btnCreateNewPromotion.setVisibility(Button.GONE);

        lytHotelNameHolder.setVisibility(RelativeLayout.VISIBLE);
        itemDivider.setVisibility(View.VISIBLE);
        lytButtonHolder.setVisibility(RelativeLayout.VISIBLE);

        // The action buttons respond only in edit mode, because their listeners are attached only
        // here.
        btnUpdatePromotion.setOnClickListener(this);
        btnDeactivatePromotion.setOnClickListener(this);
        btnActivatePromotion.setOnClickListener(this);

        promotionDetailStr = intent.getExtras().getString("hotelPromotionDetail");
        // displayPromotionDetail hides the progress dialog when it finishes. If parsing fails, it
        // shows a toast and finishes the activity.
        displayPromotionDetail(promotionDetailStr);
        setUpActionBarHeader(getString(R.string.title_activity_promotion_detail), "");
      }
    }

    // Create mode. The hotel spinner is looked up with findViewById here instead of being
    // injected.
    if (!isUpdating) {
      setUpActionBarHeader(getString(R.string.title_activity_promotion_create), "");
      lytHotelList.setVisibility(RelativeLayout.VISIBLE);
      lytPromotionTypeList.setVisibility(RelativeLayout.VISIBLE);
      btnCreateNewPromotion.setVisibility(Button.VISIBLE);

      lytHotelNameHolder.setVisibility(RelativeLayout.GONE);
      itemDivider.setVisibility(View.GONE);
      lytButtonHolder.setVisibility(RelativeLayout.GONE);
      lytHotelList.setOnClickListener(this);

      // HOTEL DROP DOWN ///////
      hotelListSpinner = (Spinner) findViewById(R.id.hotelListSpinner);
      txtSelectedHotel = (TextView) findViewById(R.id.txtSelectedHotel);

      // hotelListDropDownAdapter comes from the base class, which fills it through
      // populateHotelDropDown.
      hotelListSpinner.setAdapter(hotelListDropDownAdapter);
      hotelListSpinner.setOnItemSelectedListener(new HotelListItemSelectedListener());

      // APPLICABILITY DROP DOWN ///////
      lytPromotionTypeList.setOnClickListener(this);
      promotionTypeListFinal = new ArrayList<String>();
      promotionTypeDropDownAdapter =
          new PromotionTypeDropDownAdapter(PromotionCreateActivity.this,
              android.R.layout.simple_spinner_item, promotionTypeListFinal);
      promotionTypeDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      promotionTypeSpinner.setAdapter(promotionTypeDropDownAdapter);
      promotionTypeSpinner.setOnItemSelectedListener(new PromotionTypeItemSelectedListener());
      btnCreateNewPromotion.setOnClickListener(this);


      // Fills the hotel spinner and shows the selection in txtSelectedHotel through the base
      // class.
      populateHotelDropDown(hotelListSpinner, txtSelectedHotel);

      // Sets the type to "" and shows the prompt until the user picks a type.
      populatePromotionTypes();
    }


    // Wired in both modes, although displayPromotionDetail hides this holder again in edit mode.
    lytPromotionApplicabilityDateRangeHolder.setOnClickListener(this);
    List<String> promotionApplicabilityDateRangeListFinal = new ArrayList<String>();
    // The order of this resource array matters, because the selection listener maps positions 0 to
    // 4 to fixed day counts.
    promotionApplicabilityDateRangeListFinal.addAll(Arrays.asList(getResources().getStringArray(
        R.array.promotion_applicability_date_ranges)));
    promotionApplicabilityDateRangeDropDownAdapter =
        new PromotionApplicabilityDateRangeDropDownAdapter(PromotionCreateActivity.this,
            android.R.layout.simple_spinner_item, promotionApplicabilityDateRangeListFinal);
    promotionApplicabilityDateRangeDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    promotionApplicabilityDateRangeSpinner.setAdapter(promotionApplicabilityDateRangeDropDownAdapter);
    promotionApplicabilityDateRangeSpinner.setOnItemSelectedListener(new PromotionApplicabilityDateRangeItemSelectedListener());

    // Each To listener also gets its From field, while each From listener gets only its own field.
    final DatePickerListener stayDateFromListener = new DatePickerListener(txtStayDateFrom);
    final DatePickerListener stayDateToListener = new DatePickerListener(txtStayDateTo, txtStayDateFrom);

    final DatePickerListener bookingDateFromListener = new DatePickerListener(txtBookingDateFrom);
    final DatePickerListener bookingDateToListener = new DatePickerListener(txtBookingDateTo, txtBookingDateFrom);

    // The Calendar is kept between clicks, so the picker opens at the last successfully parsed
    // date. Before any parse succeeds, that is the time the listener was created.
    txtStayDateFrom.setOnClickListener(new OnClickListener() {
      private final Calendar cal = Calendar.getInstance();

      @Override
      public void onClick(View v) {
        if (Strings.notEmpty(txtStayDateFrom.getText().toString().equals(""))) {
          // Parse errors are ignored so the dialog still opens at the Calendar's previous date.
          try {
            cal.setTime(dateFormat.parse(txtStayDateFrom.getText().toString()));
          } catch (ParseException e) {
            // no action
          }
        }
        // Year, month and day come from the Calendar. The month is zero-based, as Calendar.MONTH
        // is.
        new MyDatePickerDialog(PromotionCreateActivity.this, stayDateFromListener, cal.get(Calendar.YEAR), cal
            .get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 120)
            .show();
      }
    });

    // The picker's start date falls back in order: the To text, then the From text, then today. An
    // empty To field therefore opens at the From date.
    txtStayDateTo.setOnClickListener(new OnClickListener() {
      private final Calendar cal = Calendar.getInstance();

      @Override
      public void onClick(View v) {
        String stayDateToString;
        if (Strings.notEmpty(txtStayDateTo.getText().toString())) {
          stayDateToString = txtStayDateTo.getText().toString();
        } else {
          if (Strings.notEmpty(txtStayDateFrom.getText().toString())) {
            stayDateToString = txtStayDateFrom.getText().toString();
          } else {
            stayDateToString = dateFormat.format(Calendar.getInstance().getTime());
          }
        }
        // The fallback text is either user input or formatted by dateFormat. A failed parse leaves
        // the Calendar at its previous value.
        try {
          cal.setTime(dateFormat.parse(stayDateToString));
        } catch (ParseException e) {
          // no action
        }
        new MyDatePickerDialog(PromotionCreateActivity.this, stayDateToListener, cal.get(Calendar.YEAR), cal
            .get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 120)
            .show();
      }
    });


    // Same as the stay From picker, but for the booking window start.
    txtBookingDateFrom.setOnClickListener(new OnClickListener() {
      private final Calendar cal = Calendar.getInstance();

      @Override
      public void onClick(View v) {
        if (Strings.notEmpty(txtBookingDateFrom.getText().toString().equals(""))) {
          try {
            cal.setTime(dateFormat.parse(txtBookingDateFrom.getText().toString()));
          } catch (ParseException e) {
            // no action
          }
        }
        new MyDatePickerDialog(PromotionCreateActivity.this, bookingDateFromListener, cal.get(Calendar.YEAR), cal
            .get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 120)
            .show();
      }
    });


    // Same fallback order as the stay To picker: the To text, then the From text, then today.
    txtBookingDateTo.setOnClickListener(new OnClickListener() {
      private final Calendar cal = Calendar.getInstance();

      @Override
      public void onClick(View v) {
        String bookingDateToString;
        if (Strings.notEmpty(txtBookingDateTo.getText().toString())) {
          bookingDateToString = txtBookingDateTo.getText().toString();
        } else {
          if (Strings.notEmpty(txtBookingDateFrom.getText().toString())) {
            bookingDateToString = txtBookingDateFrom.getText().toString();
          } else {
            bookingDateToString = dateFormat.format(Calendar.getInstance().getTime());
          }
        }
        try {
          cal.setTime(dateFormat.parse(bookingDateToString));
        } catch (ParseException e) {
          // no action
        }
        new MyDatePickerDialog(PromotionCreateActivity.this, bookingDateToListener, cal.get(Calendar.YEAR), cal
            .get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 120)
            .show();
      }
    });

    // Both radio buttons route to onClick, which swaps the discount bounds for the chosen type.
    radioFlatDiscount.setOnClickListener(this);
    radioPercentDiscount.setOnClickListener(this);
  }


  /**
   * Rebuilds the analytics attributes on every resume from the current selection. A numeric id is
   * turned into text, so no selection gives "0".
   */
  @Override
  protected void onResume() {
    super.onResume();

    this.attrs = new HashMap<String, String>();
    this.attrs.put("HotelId", "" + currentlySelectedHotelId);
    this.attrs.put("hotel_name", currentlySelectedHotelName);
    this.attrs.put("PromotionId", "" + currentlySelectedPromotionId);
    this.attrs.put("PromotionType", currentlySelectedPromotionType);

    // Edit mode and create mode record different screen-view events with the same attributes.
    if (isUpdating) {
      CleartripUtils.tagEventsToLocalytics("PROMOTION_DETAIL_VIEWED", attrs, localyticsSession, false,
          this);
    } else {
      CleartripUtils.tagEventsToLocalytics("CREATE_PROMOTION_VIEWED", attrs, localyticsSession, false,
          this);
    }
  }



  /**
   * Fills the form from a JSON promotion with objectMapper and shows the section for its type. Any
   * exception, such as a parse error or a missing nested object, shows a toast and finishes the
   * activity. The finally block hides the progress dialog on every path.
   */
  public void displayPromotionDetail(String response) {
    try {
      promotion = objectMapper.readValue(response, PromotionDetail.class);
      if (promotion != null) {
        // ############## APPLICABILITY TYPE ################## ///

        if (promotion.getPromoType().equals("EARLY_BIRD_OFFER")) {
          // Shows only the early-bird section and copies in its advance-purchase bounds.
          lytEarlyBirdHolder.setVisibility(LinearLayout.VISIBLE);
          lytMinimumStayDayRangeHolder.setVisibility(LinearLayout.GONE);
          lytLastMinuteHolder.setVisibility(LinearLayout.GONE);

          txtEarlyBirdDaysFrom.setText(promotion.getAdvancePurchaseFrom());
          txtEarlyBirdDaysTo.setText(promotion.getAdvancePurchaseTo());
        } else if (promotion.getPromoType().equals("LAST_MINUTE_OFFER")) {
          // Shows only the last-minute section and copies in its hour bounds.
          lytEarlyBirdHolder.setVisibility(LinearLayout.GONE);
          lytMinimumStayDayRangeHolder.setVisibility(LinearLayout.GONE);
          lytLastMinuteHolder.setVisibility(LinearLayout.VISIBLE);

          txtLastMinuteFrom.setText(promotion.getLastMinuteDealFrom());
          txtLastMinuteTo.setText(promotion.getLastMinuteDealTo());
        } else if (promotion.getPromoType().equals("MINIMUM_STAY_OFFER")
            || (promotion.getNightsTo() != null && Integer.parseInt(promotion.getNightsTo().getCount()) > 0)) {
          // Reached for the minimum-stay type, or for any other type whose nightsTo count is above
          // zero. In the second case getNightsFrom must also be present, otherwise the outer catch
          // closes the screen.
          lytEarlyBirdHolder.setVisibility(LinearLayout.GONE);
          lytMinimumStayDayRangeHolder.setVisibility(LinearLayout.VISIBLE);
          lytLastMinuteHolder.setVisibility(LinearLayout.GONE);

          // Undoes the shift applied when sending by adding one to the stored lower count and
          // taking one from the upper.
          txtMinimumStayNightsFrom.setText(String.valueOf(Integer.parseInt(promotion.getNightsFrom().getCount()) + 1));
          txtMinimumStayNightsTo.setText(String.valueOf(Integer.parseInt(promotion.getNightsTo().getCount()) - 1));

          txtMinimumStayNightsFrom.requestFocus();
        } else {
          // For types without a range section, the discount field is the last input, so its
          // keyboard action becomes Done.
          txtDiscount.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // ######## SHOWING THE BUTTONS & LINEAR LAYOUTS ################### ///
        lytPolicyList.setVisibility(RelativeLayout.VISIBLE);
        // The applicability range holder is shown and then hidden again, so it ends up hidden in
        // edit mode. Updates take the booking window from the date fields instead.
        lytDiscountHolder.setVisibility(LinearLayout.VISIBLE);
        lytPromotionApplicabilityDateRangeHolder.setVisibility(RelativeLayout.VISIBLE);
        lytBookingDateRangeHolder.setVisibility(LinearLayout.VISIBLE);
        lytStayDateRangeHolder.setVisibility(LinearLayout.VISIBLE);
        lytPromotionApplicabilityDateRangeHolder.setVisibility(RelativeLayout.GONE);

        // ######### POPULATING VALUES ###################... //
        txtHotelName.setText(currentlySelectedHotelName);

        // When the name equals the tag after trimming, only the tag is shown, which avoids showing
        // the same text twice.
        if (promotion.getName().trim().equals(promotion.getTag().trim())) {
          txtPromotionName.setVisibility(TextView.GONE);
        } else {
          txtPromotionName.setVisibility(TextView.VISIBLE);
          txtPromotionName.setText(promotion.getName());
        }
        txtPromotionTag.setText(promotion.getTag());

        // setChecked does not trigger the radio click listener, so the matching discount bounds
        // are set here directly.
        if (promotion.getDiscountType().equals("PERCENTAGE")) {
          radioPercentDiscount.setChecked(true);
          txtDiscount.setFilters(new InputFilter[] {new InputFilterMinMax("1", "100")});
        } else {
          radioFlatDiscount.setChecked(true);
          txtDiscount.setFilters(new InputFilter[] {new InputFilterMinMax("1", "100000")});
        }

        // Dates are shown in the text form the server returned. The pickers and isExpired later
        // parse that text.
        txtStayDateFrom.setText(promotion.getStayDateCheck().getFrom());
        txtStayDateTo.setText(promotion.getStayDateCheck().getTo());


        txtBookingDateFrom.setText(promotion.getBookingDateCheck().getFrom());
        txtBookingDateTo.setText(promotion.getBookingDateCheck().getTo());

        // Linear search of the loaded policies by id. If nothing matches, the prompt text set
        // earlier stays, and currentlySelectedPolicyId stays 0 until the user picks one.
        String policyId = promotion.getPolicyId();
        for (PolicyItem policyItem : policyListFinal) {
          if (policyItem.getId().equals(policyId)) {
            txtSelectedPolicy.setText(policyItem.getPolicyName());
            break;
          }
        }

        // Uses the first applicability entry's discount, rounded to a whole number. For example
        // "12.5" shows 13 and "12.4" shows 12. An empty list throws, and the catch closes the
        // screen.
        txtDiscount.setText("" + Math.round(Double.parseDouble(promotion.getApplicabilityList().get(0).getDiscount())));

        // #########################################################################
        if (promotion.getStatus().equals("D")) {
          // Status "D" with a booking window that has ended shows neither button. Status "D" with
          // a window still open shows only Activate. Any other status shows only Deactivate.
          if (isExpired(promotion)) {
            btnDeactivatePromotion.setVisibility(View.GONE);
            btnActivatePromotion.setVisibility(View.GONE);
          } else {
            btnDeactivatePromotion.setVisibility(View.GONE);
            btnActivatePromotion.setVisibility(View.VISIBLE);
          }
        } else {
          btnDeactivatePromotion.setVisibility(View.VISIBLE);
          btnActivatePromotion.setVisibility(View.GONE);
        }
        // #########################################################################

      } else {
        // A null parse result keeps the screen open and shows an alert instead of finishing.
        showAlert("Error", "Could not get the promotion detail", PromotionCreateActivity.this, "MainActivity");
      }

    } catch (Exception e) {
      CleartripUtils.showToast(this, getString(R.string.toast_couldnt_get_promotions));
      finish();
    } finally {
      CleartripUtils.hideProgressDialog(PromotionCreateActivity.this);
    }
  }


  /**
   * Builds and posts the create request. Fixed channel, rate and day-of-week values go with the
   * user's type-specific range, discount, stay dates and optional policy. The booking window runs
   * from today to today plus promotionApplicableDays. The method returns right after posting, and
   * the callbacks hide the progress dialog.
   */
  public void createNewPromotion() {
    CleartripUtils.showProgressDialog(PromotionCreateActivity.this, getString(R.string.toast_creating_promotion));

    String discountType;
    // The percentage button being checked sends "%". Any other state, including neither button
    // checked, sends "flat".
    if (radioGroupDiscountTypes.getCheckedRadioButtonId() == R.id.radioPercentDiscount) {
      discountType = "%";
    } else {
      discountType = "flat";
    }

    String createPromotionUrl = getString(R.string.create_promotion_url);

    RequestParams requestParams = new RequestParams();
    // onClick only calls this method with a non-zero hotel id.
    requestParams.put("hotelId", String.valueOf(currentlySelectedHotelId));
    requestParams.put("active", "on");

    requestParams.put("roomRateType", "allRoomRates");
    requestParams.put("rateType", "ALL");
    requestParams.put("ruleType", "DISCOUNT");
    requestParams.put("sellNetRate", "sell");

    requestParams.put("api", "on");
    requestParams.put("b2c", "on");
    requestParams.put("mobile", "on");
    requestParams.put("corporate", "on");
    requestParams.put("agency", "on");
    requestParams.put("extraCharge", "on");

    requestParams.put("AE", "on");
    requestParams.put("BH", "on");
    requestParams.put("COM", "on");
    requestParams.put("KW", "on");
    requestParams.put("OM", "on");
    requestParams.put("QA", "on");
    requestParams.put("SA", "on");

    // If no type was chosen, currentlySelectedPromotionType is "", none of the branches match, and
    // an empty promoType is still sent.
    String promoType = "";
    if (currentlySelectedPromotionType.equals("EARLY_BIRD_OFFER")) {
      promoType = "EARLY_BIRD_OFFER";

      requestParams.put("leadDays_fromTag", txtEarlyBirdDaysFrom.getText().toString());
      requestParams.put("leadDays_toTag", txtEarlyBirdDaysTo.getText().toString());

    } else if (currentlySelectedPromotionType.equals("LAST_MINUTE_OFFER")) {
      promoType = "LAST_MINUTE_OFFER";

      requestParams.put("leadHours_fromTag", txtLastMinuteFrom.getText().toString());
      requestParams.put("leadHours_toTag", txtLastMinuteTo.getText().toString());

      // The quick flags are on only when the text is exactly "0" and "48", the full range the
      // filters allow. Any other text, such as "00", turns them off.
      if (txtLastMinuteFrom.getText().toString().equals("0") && txtLastMinuteTo.getText().toString().equals("48")) {
        requestParams.put("isQuickeyH", "true");
        requestParams.put("isQuickey", "on");
      } else {
        requestParams.put("isQuickeyH", "false");
        requestParams.put("isQuickey", "off");
      }
    } else if (currentlySelectedPromotionType.equals("MINIMUM_STAY_OFFER")) {
      promoType = "MINIMUM_STAY_OFFER";

      requestParams.put("minStayRequired", txtMinimumStayNightsFrom.getText().toString());
      requestParams.put("minStayRequiredTo", txtMinimumStayNightsTo.getText().toString());

      // The server stores the minimum-stay range with exclusive bounds compared as "greater", so
      // one is taken off the lower night count and one is added to the upper. For example, 3 to 7
      // nights entered here is sent as 2 and 8. displayPromotionDetail reverses this when loading.
      // An empty night field fails the creation before anything is sent.
      try {
        requestParams.put("numberOfNights_tag",
            String.valueOf(Integer.parseInt(txtMinimumStayNightsFrom.getText().toString()) - 1));
        requestParams.put("numberOfNights_toTag",
            String.valueOf(Integer.parseInt(txtMinimumStayNightsTo.getText().toString()) + 1));
      } catch (NumberFormatException e) {
        CleartripUtils.hideProgressDialog(PromotionCreateActivity.this);
        CleartripUtils.showToast(PromotionCreateActivity.this, getString(R.string.toast_creating_promotion_failed));
        return;
      }
      requestParams.put("numberOfNights_compareTag", "greater");
    }
    requestParams.put("promoType", promoType);
    // ##########################################

    if (currentlySelectedPolicyId > 0) {
      // Only a real policy is sent. The prompt entry has id 0, which leaves cancelPolicy out.
      requestParams.put("cancelPolicy", String.valueOf(currentlySelectedPolicyId));
    }

    // The discount is sent as typed, with the range of the active filter.
    requestParams.put("allNightRate", txtDiscount.getText().toString());

    requestParams.put("rateTypeAll", discountType);

    requestParams.put("rateRuleDateStayIn.fromDate", txtStayDateFrom.getText().toString());
    requestParams.put("rateRuleDateStayIn.toDate", txtStayDateTo.getText().toString());

    // The booking hours cover the whole day, from 0:00 to 23:59.
    requestParams.put("rateRuleDateBooking.startHour", "0");
    requestParams.put("rateRuleDateBooking.endHour", "23");
    requestParams.put("rateRuleDateBooking.startMin", "0");
    requestParams.put("rateRuleDateBooking.endMin", "59");

    Calendar cal = Calendar.getInstance();
    // Calendar is lenient by default, so a day past the month end rolls over. For example, on the
    // 30th of a 30-day month with 2 days, DATE 32 becomes the 2nd of the next month.
    cal.set(Calendar.DATE, cal.get(Calendar.DATE) + promotionApplicableDays);
    // A fresh Calendar gives today as the window start. cal has already been moved forward.
    String promotionStartDate = dateFormat.format(Calendar.getInstance().getTime());
    String promotionEndDate = dateFormat.format(cal.getTime());

    requestParams.put("rateRuleDateBooking.fromDate", promotionStartDate);
    requestParams.put("rateRuleDateBooking.toDate", promotionEndDate);

    // The check-in range is sent as this literal placeholder text rather than as dates.
    requestParams.put("rateRuleDateCheckIn.fromDate", "dd/mm/yyyy");
    requestParams.put("rateRuleDateCheckIn.toDate", "dd/mm/yyyy");

    ArrayList<String> validDaysBookingArray = new ArrayList<String>();
    ArrayList<String> validDaysCheckinArray = new ArrayList<String>();
    ArrayList<String> validDaysStayInArray = new ArrayList<String>();

    // Each list holds "0" through "6", one entry for each of the seven weekdays, so no booking,
    // check-in or stay day is excluded.
    validDaysBookingArray.add("0");
    validDaysBookingArray.add("1");
    validDaysBookingArray.add("2");
    validDaysBookingArray.add("3");
    validDaysBookingArray.add("4");
    validDaysBookingArray.add("5");
    validDaysBookingArray.add("6");

    validDaysCheckinArray.add("0");
    validDaysCheckinArray.add("1");
    validDaysCheckinArray.add("2");
    validDaysCheckinArray.add("3");
    validDaysCheckinArray.add("4");
    validDaysCheckinArray.add("5");
    validDaysCheckinArray.add("6");

    validDaysStayInArray.add("0");
    validDaysStayInArray.add("1");
    validDaysStayInArray.add("2");
    validDaysStayInArray.add("3");
    validDaysStayInArray.add("4");
    validDaysStayInArray.add("5");
    validDaysStayInArray.add("6");

    requestParams.put("validDaysBooking", validDaysBookingArray);
    requestParams.put("validDaysCheckin", validDaysCheckinArray);
    requestParams.put("validDaysStayIn", validDaysStayInArray);

    requestParams.put("action", "create");

    Log.i("Create promotion url is ", createPromotionUrl);
    // Called before each post so the base class can add its headers to asyncHttpClient.
    addAdditionalHttpHeaders();
    // The post is asynchronous. The handler methods run later and are where the dialog is hidden
    // and the result reported.
    asyncHttpClient.post(PromotionCreateActivity.this, createPromotionUrl, requestParams,
        new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, String content) {
            CleartripUtils.hideProgressDialog(PromotionCreateActivity.this);

            // Only a null body, 404 or 401 counts as failure here. Any other status that reaches
            // onSuccess is treated as created.
            if ((content != null) && (statusCode != 404) && (statusCode != 401)) {
              Log.i("Promotion", "Promotion successfully created");
              CleartripUtils.showToast(PromotionCreateActivity.this, getString(R.string.toast_created_promotion));
              // After success, the promotions list is fetched again through the base class.
              getPromotionsList(true);
            } else {
              CleartripUtils.showToast(PromotionCreateActivity.this,
                  getString(R.string.toast_creating_promotion_failed));
            }
            super.onSuccess(content);
          }

          @Override
          public void onFailure(Throwable error, String content) {
            // Network errors and statuses sent to onFailure hide the dialog and show the same
            // failure toast as a rejected response.
            CleartripUtils.hideProgressDialog(PromotionCreateActivity.this);
            CleartripUtils.showToast(PromotionCreateActivity.this, getString(R.string.toast_creating_promotion_failed));
            super.onFailure(error, content);
          }
        });
  }

  /**
   * Sends the current form with active set to "off".
   */
  public void deactivate(int promotionId) {
    updatePromotion(promotionId, false);
  }

  /**
   * Sends the current form with active set to "on".
   */
  public void activate(int promotionId) {
    updatePromotion(promotionId, true);
  }

  /**
   * The Update button keeps the current state. Status "A" stays active, and any other status is
   * sent as inactive.
   */
  public void updatePromotion(int promotionId) {
    if (promotion.getStatus().equals("A")) {
      updatePromotion(promotionId, true);
    } else {
      updatePromotion(promotionId, false);
    }
  }

  /**
   * Builds the edit request. Compared with create, it sends the promotion id instead of the hotel
   * id, takes active from the flag, and reads both booking dates from the fields. It omits the
   * channel flags and day lists. The range and discount rules match createNewPromotion.
   */
  public void updatePromotion(int promotionId, boolean activate) {
    CleartripUtils.showProgressDialog(PromotionCreateActivity.this, getString(R.string.toast_updating_promotion));

    String discountType;
    if (radioGroupDiscountTypes.getCheckedRadioButtonId() == R.id.radioPercentDiscount) {
      discountType = "%";
    } else {
      discountType = "flat";
    }

    String updatePromotionUrl = getString(R.string.update_promotion_url);

    RequestParams requestParams = new RequestParams();
    // The id comes from the PromotionId intent extra read in onCreate.
    requestParams.put("id", String.valueOf(currentlySelectedPromotionId));

    if (activate) {
      requestParams.put("active", "on");
    } else {
      requestParams.put("active", "off");
    }

    String promoType = "";
    // In edit mode there is no type picker, so this is the type from the intent extra.
    if (currentlySelectedPromotionType.equals("EARLY_BIRD_OFFER")) {
      promoType = "EARLY_BIRD_OFFER";

      requestParams.put("leadDays_fromTag", txtEarlyBirdDaysFrom.getText().toString());
      requestParams.put("leadDays_toTag", txtEarlyBirdDaysTo.getText().toString());
    } else if (currentlySelectedPromotionType.equals("LAST_MINUTE_OFFER")) {
      promoType = "LAST_MINUTE_OFFER";

      requestParams.put("leadHours_fromTag", txtLastMinuteFrom.getText().toString());
      requestParams.put("leadHours_toTag", txtLastMinuteTo.getText().toString());

      if (txtLastMinuteFrom.getText().toString().equals("0") && txtLastMinuteTo.getText().toString().equals("48")) {
        requestParams.put("isQuickeyH", "true");
        requestParams.put("isQuickey", "on");
      } else {
        requestParams.put("isQuickeyH", "false");
        requestParams.put("isQuickey", "off");
      }
    } else if (currentlySelectedPromotionType.equals("MINIMUM_STAY_OFFER")) {
      promoType = "MINIMUM_STAY_OFFER";


      requestParams.put("minStayRequired", txtMinimumStayNightsFrom.getText().toString());
      requestParams.put("minStayRequiredTo", txtMinimumStayNightsTo.getText().toString());

      // Same exclusive-bound shift as on create: the user's 3 to 7 is sent as 2 and 8. An empty
      // field fails the update before anything is sent.
      try {
        requestParams.put("numberOfNights_tag",
            String.valueOf(Integer.parseInt(txtMinimumStayNightsFrom.getText().toString()) - 1));
        requestParams.put("numberOfNights_toTag",
            String.valueOf(Integer.parseInt(txtMinimumStayNightsTo.getText().toString()) + 1));
      } catch (NumberFormatException e) {
        CleartripUtils.hideProgressDialog(PromotionCreateActivity.this);
        CleartripUtils.showToast(PromotionCreateActivity.this, getString(R.string.toast_updating_promotion_failed));
        return;
      }
      requestParams.put("numberOfNights_compareTag", "greater");
    }

    // Unlike create, promoType is left out entirely when the intent type matched none of the three
    // branches.
    if (Strings.notEmpty(promoType)) {
      requestParams.put("promoType", promoType);
    }
    // ##########################################

    if (currentlySelectedPolicyId > 0) {
      requestParams.put("cancelPolicy", String.valueOf(currentlySelectedPolicyId));
    }

    requestParams.put("allNightRate", txtDiscount.getText().toString());

    requestParams.put("rateTypeAll", discountType);
    requestParams.put("rateType", "ALL");

    requestParams.put("rateRuleDateStayIn.fromDate", txtStayDateFrom.getText().toString());
    requestParams.put("rateRuleDateStayIn.toDate", txtStayDateTo.getText().toString());

    // The booking window is sent exactly as shown in the date fields, so date edits made in the
    // pickers are sent.
    String promotionStartDate = txtBookingDateFrom.getText().toString();
    String promotionEndDate = txtBookingDateTo.getText().toString();

    requestParams.put("rateRuleDateBooking.fromDate", promotionStartDate);
    requestParams.put("rateRuleDateBooking.toDate", promotionEndDate);
    requestParams.put("action", "edit");

    Log.i("Update promotion url is ", updatePromotionUrl);
    addAdditionalHttpHeaders();
    asyncHttpClient.post(PromotionCreateActivity.this, updatePromotionUrl, requestParams,
        new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, String content) {
            CleartripUtils.hideProgressDialog(PromotionCreateActivity.this);

            // Uses the same success rule as create: a non-null body with any status other than 404
            // or 401.
            if ((content != null) && (statusCode != 404) && (statusCode != 401)) {
              Log.i("Promotion", "Promotion updated successfully");
              CleartripUtils.showToast(PromotionCreateActivity.this, getString(R.string.toast_updated_promotion));
              getPromotionsList(true);
            } else {
              CleartripUtils.showToast(PromotionCreateActivity.this,
                  getString(R.string.toast_updating_promotion_failed));
            }
            super.onSuccess(content);
          }

          @Override
          public void onFailure(Throwable error, String content) {
            CleartripUtils.hideProgressDialog(PromotionCreateActivity.this);
            CleartripUtils.showToast(PromotionCreateActivity.this, getString(R.string.toast_updating_promotion_failed));
            super.onFailure(error, content);
          }
        });
  }

  /**
   * Returns true once the end of the booking To day has passed. The date text with " 23:59:00"
   * appended is parsed with validityFormat from the base class. A parse failure is logged and
   * counts as not expired, so Activate stays visible for status "D".
   */
  private boolean isExpired(PromotionDetail promotion) {
    boolean isExpired = false;

    try {
      Date validityDate = validityFormat.parse(promotion.getBookingDateCheck().getTo() + " 23:59:00");
      if (validityDate.before(Calendar.getInstance().getTime())) {
        isExpired = true;
      }
    } catch (ParseException ex) {
      Log.e("INVENTORY", "Exception while parsing promotion validity TO date");
      Log.e("INVENTORY", ex.getMessage(), ex);
    }

    return isExpired;
  }

  // ################################# ######### ///
  // ######## POPULATE PROMOTION TYPES ####### ///
  // ######################################### ///

  private void populatePromotionTypes() {
    // Loads the type labels from resources and puts the prompt at index 0. The type adapter hides
    // that entry in the dropdown. Selecting it resets the type to "", so creating a promotion
    // without picking a type sends an empty promoType. The progress dialog is hidden on every
    // path.
    try {
      String[] promotionTypes = getResources().getStringArray(R.array.promotion_type);

      List<String> list = new ArrayList<String>();
      list.addAll(Arrays.asList(promotionTypes));

      list.add(0, getString(R.string.promotion_type_spinner_prompt));

      // Clearing and refilling keeps the list instance the adapter was built with.
      promotionTypeListFinal.clear();
      promotionTypeListFinal.addAll(list);

      promotionTypeDropDownAdapter.notifyDataSetChanged();

      // This may fire onItemSelected for the prompt entry, which the listener ignores because of
      // its prompt text check.
      promotionTypeSpinner.setSelection(0, true);
      currentlySelectedPromotionType = "";
      txtSelectedPromotionType.setText(promotionTypeListFinal.get(0));
    } catch (Exception e) {
      CleartripUtils.showToast(this, getString(R.string.toast_couldnt_populate_promotion_type_dropdown));
    } finally {
      CleartripUtils.hideProgressDialog(PromotionCreateActivity.this);
    }
  }


  // ###################### POLICY DROP DOWN ####### ///
  private void populatePoliciesDropDown() {
    // The policies come from JSON cached in preferences. If the JSON is missing or unreadable,
    // readValue throws and a toast is shown instead of the alert.
    String policyListJson = mPreferencesManager.getPolicyListJson();
    try {
      List<PolicyItem> pl = objectMapper.readValue(policyListJson, new TypeReference<List<PolicyItem>>() {});
      // The prompt entry gets id "0", so it can never be sent as cancelPolicy, because only ids
      // above 0 are sent.
      PolicyItem plZero = new PolicyItem();
      plZero.setId("0");
      plZero.setNm(getString(R.string.policy_list_spinner_prompt));
      pl.add(0, plZero);
      policyListFinal.clear();
      policyListFinal.addAll(pl);

      // The prompt entry is always there, so only more than one entry means policies.
      if (pl.size() > 1) {
        resetpolicyListDropDown();
      } else {
        // The title string shared with the no-hotels alert is reused here.
        showAlert(getString(R.string.alert_no_hotels_title), getString(R.string.alert_no_cancellation_policies), this,
            "MainActivity");
      }
    } catch (Exception e) {
      CleartripUtils.showToast(this, getString(R.string.toast_couldnt_populate_policies_dropdown));
    } finally {
      CleartripUtils.hideProgressDialog(PromotionCreateActivity.this);
    }
  }


  /**
   * Returns a new list holding only the prompt entry, built the same way as in
   * populatePoliciesDropDown.
   */
  private List<PolicyItem> initializePolicyList() {
    List<PolicyItem> newPolicyList = new ArrayList<PolicyItem>();
    PolicyItem plZero = new PolicyItem();
    plZero.setId("0");
    plZero.setNm(getString(R.string.policy_list_spinner_prompt));
    newPolicyList.add(0, plZero);
    return newPolicyList;
  }

  /**
   * Moves the spinner back to the prompt and clears the chosen policy id to 0, so no cancelPolicy
   * is sent until the user picks one.
   */
  private void resetpolicyListDropDown() {
    policyListDropDownAdapter.notifyDataSetChanged();
    policyListSpinner.setSelection(0, true);
    currentlySelectedPolicyId = 0;
    txtSelectedPolicy.setText(policyListFinal.get(0).getPolicyName());
  }



  @Override
  protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
    return false;
  }

  /**
   * Ignores both arguments and shows currentlySelectedHotelName instead.
   */
  @Override
  protected void setSelectedHotelInSpinner(String text, int position) {
    txtSelectedHotel.setText(currentlySelectedHotelName);
  }

  /**
   * Clicks on the layouts open their spinners. The radio buttons swap the discount bounds. The
   * action buttons record an analytics event and then send the matching request.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.lytHotelList:
        hotelListSpinner.performClick();
        break;

      case R.id.lytPromotionTypeList:
        promotionTypeSpinner.performClick();
        break;

      case R.id.radioPercentDiscount:
        // New filters apply only to later edits. Text already in the field, for example 5000
        // entered under flat, stays as is.
        txtDiscount.setFilters(new InputFilter[] {new InputFilterMinMax("1", "100")});
        break;

      case R.id.radioFlatDiscount:
        txtDiscount.setFilters(new InputFilter[] {new InputFilterMinMax("1", "100000")});
        break;

      case R.id.lytPromotionApplicabilityDateRangeHolder:
        promotionApplicabilityDateRangeSpinner.performClick();
        break;

      case R.id.lytPolicyList:
        policyListSpinner.performClick();
        break;

      case R.id.btnUpdatePromotion:
        CleartripUtils.tagEventsToLocalytics("UPDATE_PROMOTION_POST_BUTTON_CLICKED", attrs, localyticsSession, false,
            this);
        // updatePromotion(int) keeps the promotion's current active state.
        updatePromotion(currentlySelectedPromotionId);
        break;

      case R.id.btnDeactivatePromotion:
        CleartripUtils.tagEventsToLocalytics("DEACTIVATE_PROMOTION_BUTTON_CLICKED", attrs, localyticsSession, false,
            this);
        deactivate(currentlySelectedPromotionId);
        break;

      case R.id.btnActivatePromotion:
        CleartripUtils.tagEventsToLocalytics("ACTIVATE_PROMOTION_BUTTON_CLICKED", attrs, localyticsSession, false,
            this);
        activate(currentlySelectedPromotionId);
        break;

      case R.id.btnCreateNewPromotion:
        // A hotel id of 0 means no hotel is chosen, and nothing is sent.
        if (currentlySelectedHotelId == 0) {
          CleartripUtils.showToast(this, getString(R.string.toast_pick_a_hotel));
        } else {
          // Rebuilt here to record the type just chosen. This event carries no PromotionId.
          this.attrs = new HashMap<String, String>();
          this.attrs.put("HotelId", "" + currentlySelectedHotelId);
          this.attrs.put("hotel_name", currentlySelectedHotelName);
          this.attrs.put("PromotionType", currentlySelectedPromotionType);
          CleartripUtils.tagEventsToLocalytics("CREATE_PROMOTION_POST_BUTTON_CLICKED", attrs, localyticsSession,
              false, this);
          createNewPromotion();
        }
        break;

    }
  }


  /**
   * Maps the shown label back to its type constant and reveals the matching range section. The
   * prompt label is ignored. A label that matches none of the three types still reveals the shared
   * sections and the create button. The booking date section is not revealed here, because create
   * builds its booking window from the range spinner.
   */
  private class PromotionTypeItemSelectedListener implements OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

      String selectedPromotionType = parent.getItemAtPosition(position).toString();
      if (selectedPromotionType.equals(getString(R.string.promotion_type_spinner_prompt)) == false) {
        txtSelectedPromotionType.setText(selectedPromotionType);
        if (selectedPromotionType.equals(getString(R.string.promotion_type_early_bird))) {
          currentlySelectedPromotionType = "EARLY_BIRD_OFFER";
          lytEarlyBirdHolder.setVisibility(LinearLayout.VISIBLE);
          lytMinimumStayDayRangeHolder.setVisibility(LinearLayout.GONE);
          lytLastMinuteHolder.setVisibility(LinearLayout.GONE);
          // The early-bird and last-minute types open the keyboard on their first field. The
          // minimum-stay type only takes focus.
          showKeyBoard(txtEarlyBirdDaysFrom);

        } else if (selectedPromotionType.equals(getString(R.string.promotion_type_last_minute))) {
          currentlySelectedPromotionType = "LAST_MINUTE_OFFER";
          lytEarlyBirdHolder.setVisibility(LinearLayout.GONE);
          lytMinimumStayDayRangeHolder.setVisibility(LinearLayout.GONE);
          lytLastMinuteHolder.setVisibility(LinearLayout.VISIBLE);
          showKeyBoard(txtLastMinuteFrom);

        } else if (selectedPromotionType.equals(getString(R.string.promotion_type_min_stay))) {
          currentlySelectedPromotionType = "MINIMUM_STAY_OFFER";
          lytEarlyBirdHolder.setVisibility(LinearLayout.GONE);
          lytMinimumStayDayRangeHolder.setVisibility(LinearLayout.VISIBLE);
          lytLastMinuteHolder.setVisibility(LinearLayout.GONE);
          txtMinimumStayNightsFrom.requestFocus();
        }
        lytPolicyList.setVisibility(RelativeLayout.VISIBLE);
        lytDiscountHolder.setVisibility(LinearLayout.VISIBLE);
        lytPromotionApplicabilityDateRangeHolder.setVisibility(RelativeLayout.VISIBLE);
        lytStayDateRangeHolder.setVisibility(LinearLayout.VISIBLE);
        btnCreateNewPromotion.setVisibility(Button.VISIBLE);
      }
    }

    /**
     * Focuses and clicks the view, then forces the soft keyboard to open for it.
     */
    private void showKeyBoard(View view) {
      view.requestFocus();
      view.performClick();
      InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
  }

  /**
   * The closed spinner shows each item in the prompt style. In the dropdown, the prompt at
   * position 0 is replaced with a zero-height hidden TextView so it cannot be picked.
   */
  private class PromotionTypeDropDownAdapter extends ArrayAdapter<String> {

    private final Context context;
    @SuppressWarnings("unused")
    private final int viewId;
    private final List<String> promotionTypeList;

    public PromotionTypeDropDownAdapter(Context context, int viewId, List<String> promotionTypeList) {
      super(context, viewId, promotionTypeList);
      this.context = context;
      this.viewId = viewId;
      this.promotionTypeList = promotionTypeList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // this method changes the text color for the selected item
      View v = super.getView(position, convertView, parent);
      ((TextView) v).setTextAppearance(context, R.style.hotelSpinnerPrompt);
      return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      // this method changes the visibility of the prompt
      View v = null;

      if (position == 0) {
        TextView tv = new TextView(getContext());
        tv.setHeight(0);
        tv.setVisibility(View.GONE);
        v = tv;
      } else {
        // Pass convertView as null to prevent reuse of special case views
        v = super.getDropDownView(position, null, parent);
      }
      return v;
    }



  }


  /**
   * Does nothing while only the prompt is loaded, or when the prompt itself is selected, which is
   * detected by its text. Otherwise it stores the position, the parsed numeric id and the name. A
   * non-numeric id throws from parseInt.
   */
  private class PolicyListItemSelectedListener implements OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if (policyListDropDownAdapter.policyList.size() > 1) {
        PolicyItem selectedPolicy = policyListDropDownAdapter.policyList.get(position);
        if (!selectedPolicy.getPolicyName().equals(getString(R.string.policy_list_spinner_prompt))) {
          // currentlySelectedPolicyIndex and currentlySelectedPolicyName come from the base class.
          currentlySelectedPolicyIndex = position;
          currentlySelectedPolicyId = Integer.parseInt(selectedPolicy.getId());
          currentlySelectedPolicyName = selectedPolicy.getPolicyName();

          txtSelectedPolicy.setText(currentlySelectedPolicyName);
        }
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
  }

  /**
   * Uses the same prompt-hiding pattern as the type adapter, with policyListFinal as its list. The
   * policy listener reads that list directly.
   */
  private class PolicyListDropDownAdapter extends ArrayAdapter<PolicyItem> {

    private final Context context;
    @SuppressWarnings("unused")
    private final int viewId;
    private final List<PolicyItem> policyList;

    public PolicyListDropDownAdapter(Context context, int viewId, List<PolicyItem> policyList) {
      super(context, viewId, policyList);
      this.context = context;
      this.viewId = viewId;
      this.policyList = policyList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // this method changes the text color for the selected item
      View v = super.getView(position, convertView, parent);
      ((TextView) v).setTextAppearance(context, R.style.hotelSpinnerPrompt);
      return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      // this method changes the visibility of the prompt
      View v = null;

      if (position == 0) {
        TextView tv = new TextView(getContext());
        tv.setHeight(0);
        tv.setVisibility(View.GONE);
        v = tv;
      } else {
        // Pass convertView as null to prevent reuse of special case views
        v = super.getDropDownView(position, null, parent);
      }
      return v;
    }

  }

  /**
   * Positions 0 to 4 map to 2, 5, 10, 15 and 30 days. Any other position keeps the previous value,
   * though the label still updates.
   */
  private class PromotionApplicabilityDateRangeItemSelectedListener implements OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      txtSelectedPromotionDateRange.setText(parent.getItemAtPosition(position).toString());
      switch (position) {
        case 0:
          promotionApplicableDays = 2;
          break;
        case 1:
          promotionApplicableDays = 5;
          break;

        case 2:
          promotionApplicableDays = 10;
          break;

        case 3:
          promotionApplicableDays = 15;
          break;

        case 4:
          promotionApplicableDays = 30;
          break;
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

  }

  /**
   * Unlike the other two adapters, every range entry is shown in the dropdown, because this list
   * has no prompt entry.
   */
  private class PromotionApplicabilityDateRangeDropDownAdapter extends ArrayAdapter<String> {

    private final Context context;
    @SuppressWarnings("unused")
    private final int viewId;
    @SuppressWarnings("unused")
    private final List<String> dateRanges;

    public PromotionApplicabilityDateRangeDropDownAdapter(Context context, int viewId, List<String> dateRanges) {
      super(context, viewId, dateRanges);
      this.context = context;
      this.viewId = viewId;
      this.dateRanges = dateRanges;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // this method changes the text color for the selected item
      View v = super.getView(position, convertView, parent);
      ((TextView) v).setTextAppearance(context, R.style.hotelSpinnerPrompt);
      return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      // convertView is not reused, and a new dropdown row is built each time.
      View v = super.getDropDownView(position, null, parent);
      return v;

    }

  }

  /**
   * The screen name is a fixed string.
   */
  @Override
  public String getScreenName() {
    return "GET_PROMOTIONS_ACTIVITY";
  }



}
