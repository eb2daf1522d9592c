/*
 * Lets the user pick a hotel, then one of its room types, then one of that room type's rates,
 * through three chained spinners. It requests the rate list once all three are chosen. A hotel
 * choice reaches setSelectedHotelInSpinner, which rebuilds the room-type list from the hotel list
 * JSON kept in preferences; a room-type choice rebuilds the rate list from the same JSON. Each
 * list keeps a prompt row at index 0 that is hidden in the open drop-down, and an id of 0 in the
 * shared selection fields means nothing is chosen. The Show Rates button checks those three ids
 * before logging an analytics event and calling getRateList.
 */
package com.quanetia.android.chmm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.R;
import com.quanetia.android.chmm.model.HotelListItem;
import com.quanetia.android.chmm.model.Rate;
import com.quanetia.android.chmm.model.RoomType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import roboguice.inject.InjectView;

/**
 * Serves as the click listener both for the Show Rates button and for the wrapper layouts that
 * forward taps to their spinners.
 */
public class GetRatesActivity extends HotelDropDownBaseActivity implements View.OnClickListener{

    @InjectView(R.id.btnShowRates)
    private Button btnShowRates;

    @InjectView(R.id.lyt_hotel_list) private RelativeLayout lytHotelList;
    @InjectView(R.id.lyt_roomtype_list) private RelativeLayout lytRoomtypeList;
    @InjectView(R.id.roomtype_drop_down) private Spinner roomTypeList;
    @InjectView(R.id.lyt_ratename_list) private RelativeLayout lytRateNameList;
    @InjectView(R.id.ratename_drop_down) private Spinner rateNameList;


    @InjectView(R.id.txtSelectedRoomType) private TextView txtSelectedRoomType;
    @InjectView(R.id.txtSelectedRateName) private TextView txtSelectedRateName;

    /**
     * Backing lists for the room-type and rate spinners. The adapters below hold these same list
     * objects, so clearing and refilling them in place changes what the spinners show once
     * notifyDataSetChanged runs.
     */
    private ArrayList<RoomType> roomTypeListFinal;
    private ArrayList<Rate> rateNameListFinal;
    private RoomTypeDropDownAdapter roomTypeDropDownAdapter;
    private RateNameDropDownAdapter rateNameDropDownAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_rates);
        btnShowRates.setOnClickListener(this);
        setUpActionBarHeader(getString(R.string.title_activity_get_rates), "");

        // Zero means no hotel or room type is chosen, which is what the Show Rates check tests.
        currentlySelectedHotelId = 0;
        currentlySelectedRoomId = 0;
        lytHotelList.setOnClickListener(this);
        lytRoomtypeList.setOnClickListener(this);
        // The room-type and rate pickers start disabled, and a disabled view does not fire its
        // click listener. Their wrappers therefore cannot open a drop-down until
        // setSelectedHotelInSpinner and the room-type listener enable them.
        lytRoomtypeList.setEnabled(false);
        txtSelectedRoomType.setEnabled(false);
        lytRateNameList.setOnClickListener(this);
        lytRateNameList.setEnabled(false);
        txtSelectedRateName.setEnabled(false);
        hotelListSpinner = (Spinner) findViewById(R.id.hotel_drop_down);
        txtSelectedHotel = (TextView) findViewById(R.id.txtSelectedHotel);

        hotelListSpinner.setAdapter(hotelListDropDownAdapter);
        hotelListSpinner.setOnItemSelectedListener(new HotelListItemSelectedListener());

        roomTypeListFinal = new ArrayList<RoomType>();
        // initializeRoomTypeList(0) yields a one-element array holding just the prompt row, so
        // both spinners start with the prompt alone.
        roomTypeListFinal.addAll(Arrays.asList(initializeRoomTypeList(0)));

        rateNameListFinal = new ArrayList<Rate>();
        rateNameListFinal.addAll(Arrays.asList(initializeRateNameList(0)));

        roomTypeDropDownAdapter = new RoomTypeDropDownAdapter(this,android.R.layout.simple_spinner_item,roomTypeListFinal);
        roomTypeDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roomTypeList.setAdapter(roomTypeDropDownAdapter);

        rateNameDropDownAdapter = new RateNameDropDownAdapter(this,android.R.layout.simple_spinner_item,rateNameListFinal);
        rateNameDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rateNameList.setAdapter(rateNameDropDownAdapter);

        roomTypeList.setOnItemSelectedListener(new RoomTypeItemSelectedListener());
        rateNameList.setOnItemSelectedListener(new RateNameItemSelectedListener());

        super.populateHotelDropDown(hotelListSpinner,txtSelectedHotel);
    }

    @Override
    public String getScreenName() {
        return "GET_RATES_ACTIVITY";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a view event with no attributes each time the screen resumes, not only when it is
        // first created.
        CleartripUtils.tagEventsToLocalytics("GET_RATES_VIEWED", null, localyticsSession, false, this);
    }

    /**
     * Builds an array with sizeOfActualData plus one slots, putting the prompt row (id "0", prompt
     * text) at index 0 and leaving the other slots null for the caller to fill. For example, 3
     * gives length 4, with indices 1 to 3 still empty.
     */
    private RoomType[] initializeRoomTypeList(int sizeOfActualData){
        RoomType[] newRoomTypeList = new RoomType[sizeOfActualData + 1];// +1 is for displaying the prompt text in the drop down
        RoomType rtZero = new RoomType();
        rtZero.setRoomId(0 + "");
        rtZero.setRoomName(getString(R.string.room_type_spinner_prompt));
        newRoomTypeList[0] = rtZero;
        return newRoomTypeList;
    }

    /**
     * Same layout as initializeRoomTypeList but for rates: index 0 holds the prompt rate with id
     * "0", and the rest stay null for System.arraycopy to fill.
     */
    private Rate[] initializeRateNameList(int sizeOfActualData){
        Rate[] newRateNameList = new Rate[sizeOfActualData + 1];// +1 is for displaying the prompt text in the drop down
        Rate rateZero = new Rate();
        rateZero.setRateId(0 + "");
        rateZero.setRateName(getString(R.string.rate_name_spinner_prompt));
        newRateNameList[0] = rateZero;
        return newRateNameList;
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btnShowRates:
                // Each id is 0 until a real item is picked and is set back to 0 by the reset
                // methods. This check therefore refuses the request unless a hotel, a room type
                // and a rate are all chosen.
                if(currentlySelectedHotelId!=0 && currentlySelectedRoomId!=0 && currentlySelectedRateId!=0) {
                    // Ids and names are sent as strings; concatenating with "" turns a null name
                    // into the text "null".
                    attrs = new HashMap<String, String>();
                    attrs.put("HotelId",(currentlySelectedHotelId+"")); attrs.put("hotel_name",(currentlySelectedHotelName+""));
                    attrs.put("RoomTypeId",(currentlySelectedRoomId+"")); attrs.put("RoomTypeName",(currentlySelectedRoomName+""));
                    attrs.put("RateId",(currentlySelectedRateId+"")); attrs.put("RateName",(currentlySelectedRateName+""));
                    CleartripUtils.tagEventsToLocalytics("SHOW_RATES_BUTTON_CLICKED",attrs,localyticsSession,false,this);
                    getRateList();
                } else {
                    CleartripUtils.showToast(this, getString(R.string.toast_pick_a_hotel_and_a_roomtype_and_a_rate));
                }
                break;
            // Each wrapper layout opens its spinner with performClick, so a tap anywhere on the
            // row shows the drop-down.
            case R.id.lyt_hotel_list:
                hotelListSpinner.performClick();
                break;
            case R.id.lyt_roomtype_list:
                roomTypeList.performClick();
                break;
            case R.id.lyt_ratename_list:
                rateNameList.performClick();
                break;
            default:break;
        }
    }

    /**
     * Rebuilds the room-type list for the hotel at drop-down index position by parsing the stored
     * hotel list JSON again; position - 1 is used, so position 1 picks hl[0]. A hotel with 3 room
     * types gives a 4-row list: the prompt, then its three room types copied to indices 1 to 3.
     */
    private void populateRoomTypes(int position) {
        String hotelListJson = mPreferencesManager.getHotelListJson();
        try {
            HotelListItem[] hl = objectMapper.readValue(hotelListJson, HotelListItem[].class);
            HotelListItem hlItem = hl[position - 1];
            RoomType[] rtList = hlItem.getRt();
            RoomType[] newRtList = initializeRoomTypeList(rtList.length);
            System.arraycopy(rtList, 0, newRtList, 1, rtList.length);

            roomTypeListFinal.clear();
            roomTypeListFinal.addAll(Arrays.asList(newRtList));

            // Both selections are reset, so no room type or rate of the previously chosen hotel can
            // pass the Show Rates check. When the hotel has no room types, the list keeps only the
            // prompt row and an alert is shown.
            resetRoomTypeDropDown();
            resetRateNameDropDown();
            if(rtList.length == 0) {
                showAlert(getString(R.string.alert_no_roomtypes_title), getString(R.string.alert_no_roomtypes_for_selected_hotel), this, "MainActivity");
            }
        } catch (Exception e) {
            // The previous hotel's room types are dropped, so none of them stays chosen.
            roomTypeListFinal.subList(1, roomTypeListFinal.size()).clear();
            resetRoomTypeDropDown();
            resetRateNameDropDown();
            CleartripUtils.showToast(GetRatesActivity.this, getString(R.string.toast_couldnt_populate_roomtype_dropdown));
        } finally {
            // Runs on success and failure alike, so the progress dialog is closed either way.
            CleartripUtils.hideProgressDialog(this);
        }
    }

    /**
     * Rebuilds the rate list from the stored JSON for the hotel at hotelIndex and the room type at
     * roomIndex, both offset by one for their prompt rows. For example, hotelIndex 2 and roomIndex
     * 1 read hl[1].getRt()[0]. The lookup depends on the JSON still listing room types in the
     * order populateRoomTypes copied them.
     */
    private void populateRateNames(int hotelIndex, int roomIndex) {
        String hotelListJson = mPreferencesManager.getHotelListJson();
        try {
            HotelListItem[] hl = objectMapper.readValue(hotelListJson, HotelListItem[].class);
            HotelListItem hlItem = hl[hotelIndex - 1];
            RoomType roomType = hlItem.getRt()[roomIndex - 1]; // -1 is for the dummy prompt row in the roomTypeListFinal
            Rate[] rates = roomType.getRates();
            Rate[] newRateNameList = initializeRateNameList(rates.length);
            System.arraycopy(rates, 0, newRateNameList, 1, rates.length);

            rateNameListFinal.clear();
            rateNameListFinal.addAll(Arrays.asList(newRateNameList));

            // The rate is reset, so none of the previous room type's stays chosen.
            resetRateNameDropDown();
            if(rates.length == 0) {
                showAlert(getString(R.string.alert_no_rates_title), getString(R.string.alert_no_rates_for_selected_roomtype), this, "MainActivity");
            }
        } catch (Exception e) {
            // The previous room type's rates are dropped, so none of them stays chosen.
            rateNameListFinal.subList(1, rateNameListFinal.size()).clear();
            resetRateNameDropDown();
            CleartripUtils.showToast(GetRatesActivity.this, getString(R.string.toast_couldnt_populate_rates_dropdown));
        } finally {
            CleartripUtils.hideProgressDialog(this);
        }
    }

    /**
     * Reacts to a room-type choice. It ignores the list while only the prompt row exists, and it
     * ignores the prompt row itself; otherwise it stores the choice, fills the rate list and
     * enables the rate picker.
     */
    private class RoomTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (roomTypeDropDownAdapter.roomTypes.size() > 1) {
                RoomType selectedRoomType = roomTypeDropDownAdapter.roomTypes.get(position);
                // The prompt row is found by comparing names, so a real room type whose name
                // equals the prompt text is skipped as well.
                if (!selectedRoomType.getRoomName().equals(getString(R.string.room_type_spinner_prompt))) {
                    currentlySelectedRoomId = Integer.parseInt(selectedRoomType.getRoomId());
                    currentlySelectedRoomName = selectedRoomType.getRoomName();
                    txtSelectedRoomType.setText(currentlySelectedRoomName);
                    // position indexes roomTypeListFinal, whose prompt row shifts real entries up
                    // by one; populateRateNames subtracts that one.
                    populateRateNames(currentlySelectedHotelIndex, position);
                    if (!lytRateNameList.isEnabled()) {
                        lytRateNameList.setEnabled(true);
                        txtSelectedRateName.setEnabled(true);
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Reacts to a rate choice. Unlike the room-type listener, it updates the shown text even when
     * the prompt row is picked, which then shows whatever currentlySelectedRateName holds, such as
     * the value resetRateNameDropDown stored.
     */
    private class RateNameItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (rateNameDropDownAdapter.rates.size() > 1) {
                Rate selectedRateName = rateNameDropDownAdapter.rates.get(position);
                if (!selectedRateName.getRateName().equals(getString(R.string.rate_name_spinner_prompt))) {
                    currentlySelectedRateId = Integer.parseInt(selectedRateName.getRateId());
                    currentlySelectedRateName = selectedRateName.getRateName();
                }
                txtSelectedRateName.setText(currentlySelectedRateName);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Points the room-type spinner back at row 0 after its list changed and clears the chosen id
     * to 0, so Show Rates is refused until a new room type is picked. notifyDataSetChanged runs
     * first so the spinner sees the new list before the selection is set. A resulting selection of
     * row 0 is skipped by the listener as the prompt, and the name and label come from row 0
     * through getRmnm.
     */
    private void resetRoomTypeDropDown() {
        roomTypeDropDownAdapter.notifyDataSetChanged();
        roomTypeList.setSelection(0, true);
        currentlySelectedRoomId = 0;
        currentlySelectedRoomName = roomTypeListFinal.get(0).getRmnm();
        txtSelectedRoomType.setText(roomTypeListFinal.get(0).getRmnm());
    }

    /**
     * Same reset for the rate spinner: row 0 is selected, the id is cleared to 0, and the name and
     * label are read from row 0 through getRtnm.
     */
    private void resetRateNameDropDown() {
        rateNameDropDownAdapter.notifyDataSetChanged();
        rateNameList.setSelection(0, true);
        currentlySelectedRateId = 0;
        currentlySelectedRateName = rateNameListFinal.get(0).getRtnm();
        txtSelectedRateName.setText(rateNameListFinal.get(0).getRtnm());
    }

    /**
     * Adapter over roomTypeListFinal itself. getView styles the collapsed spinner text, and
     * getDropDownView hides the prompt row so the open list offers only real room types.
     */
    private class RoomTypeDropDownAdapter extends ArrayAdapter<RoomType> {
        private final Context context;
        private final int viewId;
        private final ArrayList<RoomType> roomTypes;

        public RoomTypeDropDownAdapter(Context context, int viewId, ArrayList<RoomType> roomTypes) {
            super(context, viewId, roomTypes);
            this.context = context;
            this.viewId = viewId;
            this.roomTypes = roomTypes;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            ((TextView) v).setTextAppearance(GetRatesActivity.this, R.style.hotelSpinnerPrompt);
            return v;
        }

        /**
         * Row 0 is replaced by a fresh zero-height TextView marked GONE, so the prompt still shows
         * in the closed spinner but takes no space in the open list.
         */
        @Override
        public View getDropDownView(int position, View convertView, final ViewGroup parent) {
            View v = null;
            if (position == 0) {
                TextView tv = new TextView(getContext());
                tv.setHeight(0);
                tv.setVisibility(View.GONE);
                v = tv;
            }
            else {
                // convertView is not passed on, because a recycled view could be the hidden
                // zero-height prompt view, and reusing it would make a real row invisible.
                v = super.getDropDownView(position, null, parent);
            }
            return v;
        }
    }

    /**
     * Rate counterpart of RoomTypeDropDownAdapter, backed by rateNameListFinal with the same
     * prompt handling.
     */
    private class RateNameDropDownAdapter extends ArrayAdapter<Rate> {
        private final Context context;
        private final int viewId;
        private final ArrayList<Rate> rates;

        public RateNameDropDownAdapter(Context context, int viewId, ArrayList<Rate> rates) {
            super(context, viewId, rates);
            this.context = context;
            this.viewId = viewId;
            this.rates = rates;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            ((TextView) v).setTextAppearance(GetRatesActivity.this, R.style.hotelSpinnerPrompt);
            return v;
        }

        /**
         * As in the room-type adapter, the prompt row becomes a hidden zero-height view.
         */
        @Override
        public View getDropDownView(int position, View convertView, final ViewGroup parent) {
            View v = null;
            if (position == 0) {
                TextView tv = new TextView(getContext());
                tv.setHeight(0);
                tv.setVisibility(View.GONE);
                v = tv;
            }
            else {
                // Passing null instead of convertView keeps the hidden prompt view from being
                // reused for a real rate.
                v = super.getDropDownView(position, null, parent);
            }
            return v;
        }
    }

    @Override
    protected void setSelectedHotelInSpinner(String selectedItemText, int hotelDropDownIndex) {
        txtSelectedHotel.setText(currentlySelectedHotelName);
        populateRoomTypes(hotelDropDownIndex);
        if(!lytRoomtypeList.isEnabled()) {
            lytRoomtypeList.setEnabled(true);
            txtSelectedRoomType.setEnabled(true);
        }
    }

    @Override
    protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
        // Always reports false to the base class.
        return false;
    }
}
