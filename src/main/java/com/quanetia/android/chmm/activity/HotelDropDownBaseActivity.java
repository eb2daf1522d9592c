/*
 * Base for screens with a hotel picker spinner whose list always holds a prompt entry with id "0"
 * at index 0, followed by hotels read as JSON from preferences. onCreate seeds the list with only
 * the prompt and builds the adapter. Subclasses then call populateHotelDropDown with their spinner
 * and label, which refills the same list in place and resets the selection. Choosing a real hotel
 * stores it in the inherited currentlySelected fields and calls the setSelectedHotelInSpinner
 * hook, and the adapter hides the prompt row in the open dropdown.
 */
package com.quanetia.android.chmm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.R;
import com.quanetia.android.chmm.model.HotelListItem;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class HotelDropDownBaseActivity extends BaseActivity {
    protected Spinner hotelListSpinner;
    /**
     * The adapter keeps a reference to this same list, so it must be cleared and refilled in
     * place, never reassigned.
     */
    protected ArrayList<HotelListItem> hotelListFinal;
    protected HotelListDropDownAdapter hotelListDropDownAdapter;
    protected TextView txtSelectedHotel;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hotelListFinal = new ArrayList<HotelListItem>();
        // initializeHotelList(0) returns a one-element array holding only the prompt entry.
        hotelListFinal.addAll(Arrays.asList(initializeHotelList(0)));
        hotelListDropDownAdapter = new HotelListDropDownAdapter(this, android.R.layout.simple_spinner_item, hotelListFinal);
        hotelListDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CleartripUtils.updateApplicationProperty(this);
    }
    
    /**
     * Returns size + 1 slots with the prompt in slot 0 and the rest left null for the caller to
     * fill; size 3 gives length 4.
     */
    protected HotelListItem[] initializeHotelList(int size) {
        HotelListItem[] newHotelList = new HotelListItem[size + 1];

        final HotelListItem hlZero = new HotelListItem();
        hlZero.setHotelId("0");
        hlZero.setHotelName(getString(R.string.hotel_list_spinner_prompt));
        newHotelList[0] = hlZero;

        return newHotelList;
    }
    
    @Override
    protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
    	return false;
    }
    
    protected void resetHotelListDropDown(final Spinner hotelListSpinner, final TextView txtSelectedHotel) {
        hotelListDropDownAdapter.notifyDataSetChanged();
        // Selects the prompt row, but the label shows the remembered hotel name when one was
        // chosen earlier (id not 0), so a prior choice survives a reload.
        hotelListSpinner.setSelection(0, true);
        if(currentlySelectedHotelId == 0)
        	txtSelectedHotel.setText(hotelListFinal.get(0).getHotelName());
        else
        	txtSelectedHotel.setText(currentlySelectedHotelName);
    }
    
    @Override
	public abstract String getScreenName();

    /**
     * Empty here; subclasses override it to react once a hotel is picked.
     */
    protected void setSelectedHotelInSpinner(final String text, final int position) {
    	
    }

    
    protected class HotelListItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /** {@inheritDoc} */
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            // A size above 1 means at least one real hotel exists. The prompt is recognized by its
            // text, so any item whose name equals the prompt string is also ignored.
            if(hotelListDropDownAdapter.hotelList.size() > 1) {
                final HotelListItem selectedHotel = hotelListDropDownAdapter.hotelList.get(position);
                if(!selectedHotel.getHotelName().equals(getString(R.string.hotel_list_spinner_prompt))) {
                	currentlySelectedHotelIndex = position;
                	// Hotel ids must be numeric strings; anything else makes parseInt throw.
                	currentlySelectedHotelId = Integer.parseInt(selectedHotel.getHotelId());
                	currentlySelectedHotelName = selectedHotel.getHotelName();

                	setSelectedHotelInSpinner(currentlySelectedHotelName, position);

                 }
            }
        }

        /** {@inheritDoc} */
        public void onNothingSelected(final AdapterView<?> parent) {
        }
    }
    
    protected class HotelListDropDownAdapter extends ArrayAdapter<HotelListItem> {
        public final ArrayList<HotelListItem> hotelList;

        public HotelListDropDownAdapter(final Context context, final int textViewResourceId, final ArrayList<HotelListItem> objects) {
            super(context, textViewResourceId, objects);
            hotelList = objects;
        }

        /** {@inheritDoc} */
        @Override
        public View getView(int position, final View convertView, final ViewGroup parent) {
            final View v = super.getView(position, convertView, parent);
            ((TextView) v).setTextAppearance(HotelDropDownBaseActivity.this, R.style.hotelSpinnerPrompt);

            return v;
        }

        /** {@inheritDoc} */
        @Override
        public View getDropDownView(int position, final View convertView, final ViewGroup parent) {
            View v;
            // Position 0 is the prompt, given a zero-height, gone view so it never appears in the
            // open list. Other rows pass null instead of convertView so that hidden view is never
            // recycled into a hotel row.
            if(position == 0) {
                // if this is the hint view, return an empty view with a height of 0
                final TextView tv = new TextView(getContext());
                tv.setHeight(0);
                tv.setVisibility(View.GONE);
                v = tv;
            } else {
                // else return the hotel list text view
                v = super.getDropDownView(position, null, parent);
            }

            return v;
        }
    }
	
	protected void populateHotelDropDown(final Spinner hotelListSpinner, final TextView txtSelectedHotel) {
        final String hotelListJson = mPreferencesManager.getHotelListJson();
        try {
            // Null or malformed JSON throws here, before clear runs, so the existing list stays
            // intact and the catch shows a toast.
            final HotelListItem[] hl = objectMapper.readValue(hotelListJson, HotelListItem[].class);
            final HotelListItem[] newHotelList = initializeHotelList(hl.length);
            // Fills slots 1..n after the prompt; two hotels give [prompt, h1, h2].
            System.arraycopy(hl, 0, newHotelList, 1, hl.length);

            hotelListFinal.clear();
            hotelListFinal.addAll(Arrays.asList(newHotelList));
            // With no hotels the list holds only the prompt; the adapter is refreshed and an alert
            // is shown instead of resetting the selection.
            if(hl.length > 0) {
                resetHotelListDropDown(hotelListSpinner, txtSelectedHotel);
            }
            else {
                hotelListDropDownAdapter.notifyDataSetChanged();
                showAlert(getString(R.string.alert_no_hotels_title), getString(R.string.alert_no_hotels_for_your_login), this, "MainActivity");
            }
        } catch(final Exception e) {
            CleartripUtils.showToast(this, getString(R.string.toast_couldnt_populate_hotel_dropdown));
        } finally {
            // Runs after success or failure, so the progress dialog is always hidden.
            CleartripUtils.hideProgressDialog(this);
        }
    }
	
	
}
