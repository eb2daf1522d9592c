/*
 * Shows one dated rate entry for a hotel room rate, lets the user edit either the net or the sell
 * single/double rate, and posts the new values to the update-rate URL. onCreate reads the entry
 * from the launching Intent's extras, fills and enables the fields, and builds the date-range
 * spinner. The spinner listener turns the chosen range into rateApplicableDays. onClick reads the
 * enabled pair of fields and sends them with that day count, then refreshes the rate list on
 * success. The inherited attrs map is built in onResume and reused by onClick, so the click event
 * carries the same attributes as the view event.
 */
package com.quanetia.android.chmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.InputFilterMinMax;
import com.quanetia.android.chmm.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import roboguice.inject.InjectView;

public class UpdateRateActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Sent as the "id" request parameter, so it identifies which calendar entry the server
     * updates.
     */
    private String rateCalendarId = "";
    private String rateDateStr = "";
    /**
     * Single and double rates are only shown read-only in txtRateDisplay; the net and sell pairs
     * below fill the editable fields.
     */
    private String singleRateOnDate = "";
    private String doubleRateOnDate = "";
    private String singleNetRateOnDate = "";
    private String doubleNetRateOnDate = "";
    private String singleSellRateOnDate = "";
    private String doubleSellRateOnDate = "";
    /**
     * Number of following days the update also covers, sent as "paxappliableDays". It starts at 0,
     * matching the first spinner entry ("Only <date>").
     */
    private int rateApplicableDays = 0;

    /** This is used in case of rate. It will tell about hotel's rate management status. **/
    private String hotelRateNetOrSell = "";

    private RateDateRangeDropDownAdapter rateDateRangeDropDownAdapter;

    @InjectView(R.id.rate_date_range_drop_down)
    private Spinner rateDateRangeList;

    @InjectView(R.id.txtHotelName)
    private TextView txtHotelName;

    @InjectView(R.id.txtRateName)
    private TextView txtRateName;

    @InjectView(R.id.txtSelectedDateRange)
    private TextView txtSelectedDateRange;

    @InjectView(R.id.txtRateDisplay)
    private TextView txtRateDisplay;

    @InjectView(R.id.txtSingleNetRate)
    private EditText txtSingleNetRate;

    @InjectView(R.id.txtDoubleNetRate)
    private EditText txtDoubleNetRate;

    @InjectView(R.id.txtSingleSellRate)
    private EditText txtSingleSellRate;

    @InjectView(R.id.txtDoubleSellRate)
    private EditText txtDoubleSellRate;

    @InjectView(R.id.btnUpdateRate)
    private Button btnUpdate;

    @InjectView(R.id.lyt_date_range)
    private RelativeLayout lytDateRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_rate);

        Intent i = getIntent();

        // Without extras every string field keeps its "" initial value, and hotelRateNetOrSell
        // stays "", so the sell fields become the editable pair.
        if (i.getExtras() != null) {
            currentlySelectedHotelId = i.getExtras().getInt("HotelId");
            currentlySelectedHotelName = i.getExtras().getString("hotel_name");
            currentlySelectedRoomId = i.getExtras().getInt("RoomTypeId");
            currentlySelectedRoomName = i.getExtras().getString(
                    "RoomTypeName");
            currentlySelectedRateId = i.getExtras().getInt("RateId");
            currentlySelectedRateName = i.getExtras().getString("RateName");

            // Expected as "dd/MM/yyyy"; getDateString later reformats it and blanks it if parsing
            // fails.
            rateDateStr = i.getExtras().getString("rateDate");
            rateCalendarId = i.getExtras().getString("RateCalendarId");
            
            singleRateOnDate = i.getExtras().getString(
                    "singleRateOnDate");
            // A "-" placeholder becomes "0" so the field shows a number, while null passes through
            // unchanged. For example, "-" gives "0" and "1500" stays "1500". The same rule is
            // applied to each of the six rate extras below.
            singleRateOnDate = singleRateOnDate != null
                    && singleRateOnDate.equals("-") ? "0"
                    : singleRateOnDate;
            singleNetRateOnDate = i.getExtras().getString(
                    "singleNetRateOnDate");
            singleNetRateOnDate = singleNetRateOnDate != null
                    && singleNetRateOnDate.equals("-") ? "0"
                    : singleNetRateOnDate;
            singleSellRateOnDate = i.getExtras().getString(
                    "singleSellRateOnDate");
            singleSellRateOnDate = singleSellRateOnDate != null
                    && singleSellRateOnDate.equals("-") ? "0"
                    : singleSellRateOnDate;

            doubleRateOnDate = i.getExtras().getString(
                    "doubleRateOnDate");
            doubleRateOnDate = doubleRateOnDate != null
                    && doubleRateOnDate.equals("-") ? "0"
                    : doubleRateOnDate;
            doubleNetRateOnDate = i.getExtras().getString(
                    "doubleNetRateOnDate");
            doubleNetRateOnDate = doubleNetRateOnDate != null
                    && doubleNetRateOnDate.equals("-") ? "0"
                    : doubleNetRateOnDate;
            doubleSellRateOnDate = i.getExtras().getString(
                    "doubleSellRateOnDate");
            doubleSellRateOnDate = doubleSellRateOnDate != null
                    && doubleSellRateOnDate.equals("-") ? "0"
                    : doubleSellRateOnDate;

            // The two-argument getString returns the current "" when the key is missing, so this
            // field is never set to null here.
            hotelRateNetOrSell = i.getExtras().getString(
                    "hotelRateNetOrSell", hotelRateNetOrSell);

        }

        // Set all info on view.
        txtHotelName.setText(currentlySelectedHotelName);
        txtRateName.setText("Rate: " + currentlySelectedRateName);

        // getString returns null for absent keys, so the summary line is only written when both
        // display rates arrived.
        if (singleRateOnDate != null && doubleRateOnDate != null) {
            txtRateDisplay.setText("(Single rate-" + singleRateOnDate
                    + ", Double rate-" + doubleRateOnDate + ")");
        }

        txtSingleNetRate.setText(singleNetRateOnDate);
        txtDoubleNetRate.setText(doubleNetRateOnDate);
        txtSingleSellRate.setText(singleSellRateOnDate);
        txtDoubleSellRate.setText(doubleSellRateOnDate);

        // Only the exact value "netRate" makes the net fields editable. Any other value, including
        // the "" default when no extras or no mode arrive, enables the sell fields instead.
        if (hotelRateNetOrSell.equals("netRate")) {
            txtSingleNetRate.setEnabled(true);
            txtDoubleNetRate.setEnabled(true);

            txtSingleSellRate.setEnabled(false);
            txtDoubleSellRate.setEnabled(false);
        } else {
            txtSingleNetRate.setEnabled(false);
            txtDoubleNetRate.setEnabled(false);

            txtSingleSellRate.setEnabled(true);
            txtDoubleSellRate.setEnabled(true);
        }

        btnUpdate.setOnClickListener(this);

        setUpActionBarHeader(
                this.getString(R.string.title_activity_update_rate), "");

        lytDateRange.setOnClickListener(this);

        // Entries are added in the same order the listener's switch expects: positions 0 to 3 mean
        // 0 to 3 extra days, and position 4 means 10.
        List<String> rateDateRangeListFinal = new ArrayList<String>();

        // If the date did not parse, rateDateStr becomes "" and the labels read "Only ", " + Next
        // day", and so on.
        rateDateStr = getDateString(rateDateStr);
        rateDateRangeListFinal.add("Only " + rateDateStr);
        rateDateRangeListFinal.add(rateDateStr + " + Next day");
        rateDateRangeListFinal.add(rateDateStr + " + Next 2 days");
        rateDateRangeListFinal.add(rateDateStr + " + Next 3 days");
        rateDateRangeListFinal.add(rateDateStr + " + Next 10 days");

        rateDateRangeDropDownAdapter = new RateDateRangeDropDownAdapter(this,
                android.R.layout.simple_spinner_item, rateDateRangeListFinal);
        rateDateRangeDropDownAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rateDateRangeList.setAdapter(rateDateRangeDropDownAdapter);

        rateDateRangeList
                .setOnItemSelectedListener(new RateDateRangeListItemSelectedListener());

        // Each editable rate field gets the same InputFilterMinMax, built with the bounds "1" and
        // "100000" as strings.
        txtSingleNetRate.setFilters(new InputFilter[] { new InputFilterMinMax(
                "1", "100000") });
        txtSingleSellRate.setFilters(new InputFilter[] { new InputFilterMinMax(
                "1", "100000") });

        txtDoubleNetRate.setFilters(new InputFilter[] { new InputFilterMinMax(
                "1", "100000") });
        txtDoubleSellRate.setFilters(new InputFilter[] { new InputFilterMinMax(
                "1", "100000") });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume from the inherited selection fields; prefixing "" turns the int
        // ids into strings.
        attrs = new HashMap<String, String>();
        attrs.put("HotelId", "" + currentlySelectedHotelId);
        attrs.put("hotel_name", "" + currentlySelectedHotelName);
        attrs.put("RoomTypeId", "" + currentlySelectedRoomId);
        attrs.put("RoomTypeName", "" + currentlySelectedRoomName);
        attrs.put("RateId", "" + currentlySelectedRateId);
        attrs.put("RateName", "" + currentlySelectedRateName);

        CleartripUtils.tagEventsToLocalytics("UPDATE_RATE_VIEWED", attrs,
                localyticsSession, false, this);

    }

    private class RateDateRangeListItemSelectedListener implements
            AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {

            // Mirrors the chosen label into txtSelectedDateRange, which sits in the tappable
            // lytDateRange.
            txtSelectedDateRange.setText(parent.getItemAtPosition(
                    position).toString());

            // Maps the position to a day count, which is not always equal to the position. For
            // example, position 2 gives 2, but position 4 ("+ Next 10 days") gives 10.
            switch (position) {
            case 0:
                rateApplicableDays = 0;
                break;
            case 1:
                rateApplicableDays = 1;
                break;
            case 2:
                rateApplicableDays = 2;
                break;
            case 3:
                rateApplicableDays = 3;
                break;
            case 4:
                rateApplicableDays = 10;
                break;
            // Any other position leaves the previous day count unchanged.
            default:
                break;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnUpdateRate:

            CleartripUtils.tagEventsToLocalytics("UPDATE_RATE_BUTTON_CLICKED",
                    attrs, localyticsSession, false, this);

            // The dialog is hidden in both onSuccess and onFailure, so every finished request
            // closes it.
            CleartripUtils.showProgressDialog(this, "Updating rate ...");

            String singleRate = "", doubleRate = "";

            // Get the updated rate from the views.
            if (hotelRateNetOrSell.equals("netRate")) {
                singleRate = txtSingleNetRate.getText().toString();
                doubleRate = txtDoubleNetRate.getText().toString();
            } else {
                singleRate = txtSingleSellRate.getText().toString();
                doubleRate = txtDoubleSellRate.getText().toString();
            }

            String updateRateUrl = getString(R.string.update_rate_url);
            RequestParams updateRateParam = new RequestParams();
            // Rates and the day count are sent as strings; the rates are sent exactly as typed,
            // including empty text.
            updateRateParam.put("id", rateCalendarId);
            updateRateParam.put("doublePersonRate", doubleRate);
            updateRateParam.put("singlePersonRate", singleRate);
            updateRateParam.put("paxappliableDays",
                    String.valueOf(rateApplicableDays));

            Log.i("Url is ", updateRateUrl);

            // Headers are added before post so this request carries them.
            addAdditionalHttpHeaders();
            asyncHttpClient.post(this, updateRateUrl, updateRateParam,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, String content) {

                            CleartripUtils.hideProgressDialog(UpdateRateActivity.this);
                            // A null body or a 404/401 status is reported as a failure even though
                            // the success callback ran.
                            if (content != null
                                    && statusCode != 404
                                    && statusCode != 401) {

                                Log.i("Rate",
                                        getString(R.string.toast_rate_updated));

                                CleartripUtils.showToast(UpdateRateActivity.this,
                                        getString(R.string.toast_rate_updated));

                                // The inherited rate list is refreshed only after an accepted
                                // update.
                                getRateList(true);

                            } else {
                                CleartripUtils.showToast(UpdateRateActivity.this,
                                        getString(R.string.toast_rate_update_failed));
                            }
                            // Forwards to the one-argument onSuccess of AsyncHttpResponseHandler
                            // after this handling.
                            super.onSuccess(content);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            CleartripUtils.hideProgressDialog(UpdateRateActivity.this);
                            CleartripUtils.showToast(UpdateRateActivity.this,
                                    getString(R.string.toast_rate_update_failed));
                            super.onFailure(error, content);
                        }
                    });
            break;
        // Tapping the date-range row opens the spinner's popup, so the whole row acts as the
        // spinner.
        case R.id.lyt_date_range:
            rateDateRangeList.performClick();
            break;
        default:
            break;
        }

    }

    /**
     * Always false; this activity overrides the inherited consistency check with a constant.
     */
    @Override
    protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
        return false;
    }

    /**
     * Styles only the closed spinner view with hotelSpinnerPrompt, while drop-down rows keep the
     * default appearance.
     */
    private class RateDateRangeDropDownAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final int viewId;
        private final List<String> rates;

        public RateDateRangeDropDownAdapter(Context context, int viewId,
                List<String> rates) {

            super(context, viewId, rates);
            this.context = context;
            this.viewId = viewId;
            this.rates = rates;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because android.R.layout.simple_spinner_item has a TextView as its
            // root view.
            View v = super.getView(position, convertView, parent);
            ((TextView) v).setTextAppearance(UpdateRateActivity.this,
                    R.style.hotelSpinnerPrompt);

            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
            // Passing null instead of convertView makes ArrayAdapter inflate a new row view on
            // every call rather than reuse one.
            View v = super.getDropDownView(position, null, parent);

            return v;
        }

    }

    /* Converts a date string of "dd/MM/yyyy" format to "dd MMM, yyyy" format. */
    private String getDateString(String datStr) {

        String outStr = "";

        // Locale.US makes the "MMM" output an English month abbreviation whatever the device
        // locale.
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM, yyyy", Locale.US);

        try {
            // Any parse failure, including a null input, which makes parse throw, is caught and
            // yields "".
            outStr = sdf2.format(sdf1.parse(datStr));
        } catch (Exception e) {
            outStr = "";
        }

        return outStr;

    }

    @Override
    public String getScreenName() {
        // Returns a fixed name for this screen.
        return "UPDATE_RATE_ACTIVITY";
    }

}
