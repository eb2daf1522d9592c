/*
 * Shows one hotel's promotions, read as a JSON list from the launching intent, in a list grouped
 * into Active, Inactive and Expired sections, each under a header row. onResume reads the extras
 * into the inherited currently-selected hotel fields, logs a view event and rebuilds the list. The
 * adapter and the click listener share one flattened list, so a tapped position maps straight to a
 * promotion. A tap on a data row stores the promotion id and type, posts a detail request, checks
 * that the reply parses as a PromotionDetail, then opens PromotionCreateActivity with the raw JSON
 * and the stored selection.
 */
package com.quanetia.android.chmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.R;
import com.quanetia.android.chmm.model.Promotion;
import com.quanetia.android.chmm.model.PromotionDetail;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

public class PromotionsListActivity extends BaseActivity {
	
	@InjectView(R.id.listView_promotions_List)
	private ListView promotionListView;
	@InjectView(R.id.hotel_name)
	private TextView hotelName;
	private List<Promotion> promotionList;
	private PromotionListAdapter promotionListAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotions_list);
		setUpActionBarHeader(getString(R.string.title_activity_promotion_list) , "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent myIntent = getIntent();
		String PromotionListStr = "";
		// With no extras the response string stays empty, and the hotel id and name keep whatever
		// values they already had.
		if(myIntent.getExtras() != null) {
			PromotionListStr = myIntent.getExtras().getString("hotelPromotionList");
			currentlySelectedHotelId = myIntent.getExtras().getInt("HotelId");
			currentlySelectedHotelName = myIntent.getExtras().getString("hotel_name");
		}
		// This runs on every resume, so the list, adapter and click listener are rebuilt each time
		// the screen comes back to the front.
		displayPromotionList(PromotionListStr);
		attrs = new HashMap<String, String>();
		attrs.put("HotelId",""+currentlySelectedHotelId);
		attrs.put("hotel_name",""+currentlySelectedHotelName);
		CleartripUtils.tagEventsToLocalytics("PROMOTIONS_LIST_VIEWED", attrs, localyticsSession, false, this);
	}
	
	public void displayPromotionList(String response)
	{
		try {
			List<Promotion> promotionListTemp;

			// Any parse failure, or any later exception while grouping or binding, falls into the
			// catch below, which shows a toast and closes the activity.
			promotionListTemp = objectMapper.readValue(response, new TypeReference<List<Promotion>>() {});

			// An empty JSON list sets no adapter and shows an alert instead.
			if (promotionListTemp.size() > 0) { 
				promotionList = new ArrayList<Promotion>();
				
				List<Promotion> activePromotions = new ArrayList<Promotion>();
				List<Promotion> inactivePromotions = new ArrayList<Promotion>();
				List<Promotion> expiredPromotions = new ArrayList<Promotion>();
				
				for(Promotion promotion : promotionListTemp) {
					// Expiry is checked before status, so an expired promotion goes to the Expired
					// group whatever its status is.
					if (isExpired(promotion)) {
						expiredPromotions.add(promotion);
					} else {
						if (promotion.getStatus().equals("A")) {
							activePromotions.add(promotion);
						} else {
							inactivePromotions.add(promotion);
						}
					}
				}
				
				// Sections are added in the order Active, Inactive, Expired, and an empty group
				// gets no header. For example, 3 active, 0 inactive and 2 expired give 7 rows:
				// "Active - 3", three rows, "Expired - 2", two rows.
				if (activePromotions.size() > 0) {
					Promotion titleActivePromotion = new Promotion();
					// The header is a plain Promotion whose type is "TITLE" and whose name is the
					// label. The adapter and the click listener tell headers from data rows by
					// that type.
					titleActivePromotion.setTy("TITLE");
				    titleActivePromotion.setNm("Active - " + activePromotions.size());
				    promotionList.add(titleActivePromotion);
				    promotionList.addAll(activePromotions);
				}
				
				if (inactivePromotions.size() > 0) {
					Promotion titleInactivePromotion = new Promotion();
					titleInactivePromotion.setTy("TITLE");
				    titleInactivePromotion.setNm("Inactive - " + inactivePromotions.size());
				    promotionList.add(titleInactivePromotion);
				    promotionList.addAll(inactivePromotions);
				}
				
				if (expiredPromotions.size() > 0) {
					Promotion titleExpiredPromotion = new Promotion();
					titleExpiredPromotion.setTy("TITLE");
				    titleExpiredPromotion.setNm("Expired - " + expiredPromotions.size());
				    promotionList.add(titleExpiredPromotion);
				    promotionList.addAll(expiredPromotions);
				}
				
				promotionListAdapter = new PromotionListAdapter(this, promotionList);
				promotionListView.setAdapter(promotionListAdapter);
				promotionListAdapter.notifyDataSetChanged();

				// The listener gets the same list instance as the adapter, so list positions and
				// list indexes match.
				PromotionItemClickListener itemClickListener = new PromotionItemClickListener(promotionList, this,bookingListType);
				promotionListView.setOnItemClickListener(itemClickListener);
				
				hotelName.setText(currentlySelectedHotelName);
			} else {
				showAlert("No promotions","Your hotel(s) don't have any promotions",this,"MainActivity");
			}
		} catch (Exception e) {
			CleartripUtils.showToast(PromotionsListActivity.this, getString(R.string.toast_couldnt_get_promotions));
			finish();
		} finally {
			// The progress dialog is hidden on every path: after success, after the empty-list
			// alert and after a failure.
			CleartripUtils.hideProgressDialog(PromotionsListActivity.this);
		}
	}
	
	 /**
	  * Inflates a section header row and tags it with a holder typed "TITLE". getView reads that
	  * tag to decide whether a recycled row can be reused.
	  */
	 private View createTitleViewHolder(Context context, ViewGroup parent) {
			View rowView = LayoutInflater.from(context).inflate(R.layout.list_separator, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.title = (TextView) rowView.findViewById(R.id.textSeparator);
			viewHolder.type = "TITLE";
		    rowView.setTag(viewHolder);
		    
			return rowView;
		}
	 
	 /**
	  * Inflates a promotion row, caches its five text views in a holder typed "DATA" and stores
	  * the holder as the row's tag.
	  */
	 private View createDataViewHolder(Context context, ViewGroup parent) {
			View rowView = LayoutInflater.from(context).inflate(R.layout.activity_promotion_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
	    	 viewHolder.promoId = (TextView) rowView.findViewById(R.id.txt_promotion_id);
	    	 viewHolder.promoName = (TextView) rowView.findViewById(R.id.txt_promotion_name);
	    	 viewHolder.promoDesc = (TextView) rowView.findViewById(R.id.txt_promotion_desc);
	    	 viewHolder.from_to = (TextView) rowView.findViewById(R.id.txt_from_to);
	    	 viewHolder.txt_discount = (TextView) rowView.findViewById(R.id.txt_discount);
	    	 
			viewHolder.type = "DATA";
		    rowView.setTag(viewHolder);
		    
			return rowView;
		}
	 
	/**
	 * Adapts the flattened list of headers and promotions. Header rows are disabled, and the row
	 * layout is chosen per item in getView.
	 */
	private class PromotionListAdapter extends BaseAdapter {
		private final List<Promotion> promotionList;
		private final Context context;

		public PromotionListAdapter(final Context context, final List<Promotion> promotionList) {
			this.context = context;
			this.promotionList = promotionList;
		}
		
		/**
		 * Returning false makes the list ask isEnabled for each row, and that method disables
		 * header rows so they can't be selected.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
	    public boolean isEnabled(int position) {
			Promotion promotionItem = (Promotion) getItem(position);
			return !promotionItem.getTy().equals("TITLE");
	    }
	    
		@Override
		public int getCount() {
			// A null list counts as 0 rows, and getItem then returns null.
			int size = 0;
			if(promotionList != null) {
				size = promotionList.size();
			}
			return size;
		}
		@Override
		public Object getItem(final int position) {
			Promotion promotion = null;
			if(promotionList != null) {
				promotion = promotionList.get(position);
			}
			return promotion;
		}
		@Override
		public long getItemId(final int position) {
			// The position is used as the id, since rows are identified only by their index in the
			// list.
			return position;
		}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			View rowView = convertView;
			Promotion promotionItem = (Promotion) getItem(position);
			// Title and data rows use different layouts, so a recycled row of the other kind is replaced
			if (rowView == null) {
				if(promotionItem.getTy().equals("TITLE")) {
					rowView = createTitleViewHolder(context, parent);
				} else {
					rowView = createDataViewHolder(context, parent);
				}
			} else {
				// Both checks read the tag of the current row, so after the first one swaps in a
				// header row, the second sees "TITLE" against a TITLE item and leaves it alone.
				if (((ViewHolder)rowView.getTag()).type.equals("DATA") && promotionItem.getTy().equals("TITLE")) {
					rowView = createTitleViewHolder(context, parent);
				}
				if (((ViewHolder)rowView.getTag()).type.equals("TITLE") && !promotionItem.getTy().equals("TITLE")) {
					rowView = createDataViewHolder(context, parent);
				}
			}	
			
			ViewHolder holder = (ViewHolder) rowView.getTag();

			if (promotionItem.getTy().equals("TITLE")) {
		    	 holder.title.setText(promotionItem.getNm());
			} else {
		    	 holder.promoName.setText(promotionItem.getNm());
		    	 holder.promoId.setText(promotionItem.getId());
		    	 // The description is hidden when it is empty or just repeats the name, so only
		    	 // extra text is shown.
		    	 if (Strings.isEmpty(promotionItem.getDesc()) || (Strings.notEmpty(promotionItem.getDesc()) && promotionItem.getDesc().equals(promotionItem.getNm()))) {
		    		 holder.promoDesc.setVisibility(View.GONE);
		    	 } else {
		    		 holder.promoDesc.setVisibility(View.VISIBLE);
		    		 holder.promoDesc.setText(promotionItem.getDesc());
		    	 }
		    	 boolean isExpired = isExpired(promotionItem);
		    	 // For a promotion that is still running with status "A", the line reads "Validity
		    	 // <fr> to <to> (Active)", using the from and to strings exactly as received.
		    	 String validityTxt = "Validity " + promotionItem.getFr() + " to " + promotionItem.getTo();
		    	 // The label checks expiry first, then status "A", as the groups do. Any other status
		    	 // shows as Inactive.
		    	 String statusLabel = isExpired ? "(Expired)" : (promotionItem.getStatus().equals("A") ? "(Active)" : "(Inactive)");
		    	 holder.from_to.setText(validityTxt + " " + statusLabel);
		    	 holder.txt_discount.setText(promotionItem.getApplicability());
			}
	    	return rowView;
		}
	}
	
	/**
	 * Appends " 23:59:00" to the to-date, parses it with the inherited validityFormat and compares
	 * it with the current time. A to-date of yesterday is expired; today's date stays valid until
	 * 23:59. A parse failure is logged and counts as not expired, so that promotion is grouped by
	 * its status instead.
	 */
	private boolean isExpired(Promotion promotionItem) {
		boolean isExpired = false;
		// A promotion stays valid until the end of its last day
		try {
			Date validityDate = validityFormat.parse(promotionItem.getTo() + " 23:59:00");
			if (validityDate.before(Calendar.getInstance().getTime())) {
				isExpired = true;
			}
		} catch (ParseException ex) {
			Log.e("INVENTORY", "Exception while parsing promotion validity TO date");
			Log.e("INVENTORY", ex.getMessage(), ex);
		}
		return isExpired;
	}
	
	public void getPromotionDetail(String promtionId) {
		// The dialog opened here is closed by whichever callback handles the reply.
		CleartripUtils.showProgressDialog(this, getString(R.string.toast_getting_promotion_detail));
		RequestParams requestParams = new RequestParams();
		// The promotion id is posted as the only form parameter, "id".
		requestParams.put("id", String.valueOf(promtionId));
		
		String promotionDetailUrl = this.getString(R.string.get_promotion_detail_url);
		addAdditionalHttpHeaders();
		asyncHttpClient.post(this, promotionDetailUrl,
				requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode,String content) {
				super.onSuccess(content);
				Log.v("PROMOTION_DETAIL", "Response - " + content);
				// A null body or a 404 or 401 status counts as a failure here. It shows a toast
				// but keeps the user on the list.
				if(content == null || statusCode == 404 || statusCode == 401) {
					CleartripUtils.showToast(PromotionsListActivity.this, getString(R.string.toast_couldnt_get_promotion_detail));
					CleartripUtils.hideProgressDialog(context);
				} else {
					// On success the dialog is hidden later, in showPromotionDetail's finally
					// block.
					showPromotionDetail(content);
				} 
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				try {
					// On failure the body text is searched for "404" or "401". A match closes this
					// activity, while other failures show a toast only when
					// checkGlobalInternetConnection() returns true.
					if (content != null && (content.contains("404") || content.contains("401"))) {
						CleartripUtils.hideProgressDialog(context);
						Log.v("PROMOTION_DETAIL", "Failure Response - " + content);
						CleartripUtils.showToast(PromotionsListActivity.this, getString(R.string.toast_couldnt_get_promotion_detail));
						PromotionsListActivity.this.finish();
					} else if (checkGlobalInternetConnection()) {
						CleartripUtils.showToast(PromotionsListActivity.this, getString(R.string.toast_couldnt_get_promotion_detail));
					} 
				} finally {
					CleartripUtils.hideProgressDialog(context);
				} 
			}
		});
	}
	
	/**
	 * The JSON is parsed only to check that it is a valid PromotionDetail. The raw string, not the
	 * parsed object, is handed to the next screen.
	 */
	private void showPromotionDetail(String promoDetailJson) {
		try {
			PromotionDetail promotionsDetail = objectMapper.readValue(promoDetailJson, PromotionDetail.class);
			if (promotionsDetail != null) {
				startPromotionDetailActivity(promoDetailJson);
			} else { 
				CleartripUtils.showToast(this, getString(R.string.toast_couldnt_get_promotion_detail));
			}
		} catch (Exception e) { 
			CleartripUtils.showToast(this, getString(R.string.toast_couldnt_get_promotion_detail));
			return;
		} finally {
			CleartripUtils.hideProgressDialog(context);
		}
	}
	
	private void startPromotionDetailActivity(String promoDetailJson) {
		Intent myIntent = new Intent(this,PromotionCreateActivity.class);
		// CLEAR_TOP means that if a PromotionCreateActivity is already in the task, the activities
		// above it are cleared and it receives this intent.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myIntent.putExtra("hotelPromotionDetail", promoDetailJson);
		myIntent.putExtra("hotel_name", currentlySelectedHotelName);
		myIntent.putExtra("HotelId", currentlySelectedHotelId);
		// These selection values were set by the click listener just before the detail request was
		// made.
		myIntent.putExtra("PromotionId", currentlySelectedPromotionId);
		myIntent.putExtra("PromotionType", currentlySelectedPromotionType);
		startActivity(myIntent);
	}
	
	private class PromotionItemClickListener implements
	AdapterView.OnItemClickListener {

private final List<Promotion> promotionList;
private final Context mContext;

public PromotionItemClickListener(List<Promotion> promotionList,
		Context context,String ListType) {
	this.promotionList = promotionList;
	this.mContext = context;
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// Header rows are disabled in the adapter, and this type check also skips them if a click on
	// one ever arrives.
	Promotion selectedPromotion = promotionList.get(position);
	if(!selectedPromotion.getTy().equals("TITLE")) {
		// The id must be a decimal integer string, because it is parsed here and also sent as the
		// request parameter.
		currentlySelectedPromotionId = Integer.parseInt(selectedPromotion.getId());
		currentlySelectedPromotionType = selectedPromotion.getPty();
		attrs = new HashMap<String, String>();
		attrs.put("HotelId",""+currentlySelectedHotelId);
		attrs.put("hotel_name",""+currentlySelectedHotelName);
		attrs.put("PromotionId", ""+currentlySelectedPromotionId);
		attrs.put("PromotionType", currentlySelectedPromotionType);
		CleartripUtils.tagEventsToLocalytics("PROMOTION_ITEM_CLICKED", attrs, localyticsSession, false, PromotionsListActivity.this);
		getPromotionDetail(selectedPromotion.getId());
	}
}
}
	
	/**
	 * Caches a row's views. A header row fills only title, a data row fills the other five, and
	 * type records which layout the row was inflated from.
	 */
	static class ViewHolder {
	    public TextView title;
	    public TextView promoId;
	    public TextView promoName;
	    public TextView promoDesc;
	    public TextView from_to;
	    public TextView txt_discount;
	    public String type;
	}
	
	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return false;
	}
	
	@Override
	public String getScreenName() {
		// A fixed identifier for this screen, returned to the caller instead of a class name.
		return "PROMOTION_LIST_ACTIVITY";
	}
}
