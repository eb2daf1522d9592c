/*
 * Lists notifications cached in a local data source. When one is tapped, it deletes that entry
 * from the store and opens the screen its JSON payload names. onCreate shows a progress dialog and
 * starts LoadNotification, which opens the data source off the UI thread and hands the rows to
 * onPostExecute. onPostExecute fills the shared list and switches between the list and the
 * empty-state text. The same ArrayList instance backs both the activity and
 * NotificationListAdapter, so refilling it and calling notifyDataSetChanged refreshes the rows,
 * and the data source is closed in onDestroy.
 */
package com.quanetia.android.chmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetia.android.chmm.CachedNotificationDatasource;
import com.quanetia.android.chmm.CleartripUtils;
import com.quanetia.android.chmm.R;
import com.quanetia.android.chmm.model.NotificationEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CachedNotificationListActivity extends BaseActivity {

	/**
	 * Shared with the adapter by reference. It has to be changed in place (clear and addAll),
	 * because reassigning it would leave the adapter showing the old list.
	 */
	ArrayList<NotificationEntity> notifications=new ArrayList<NotificationEntity>();
	ListView notificationListView;
	TextView noNotification;
	CachedNotificationDatasource dataSource;
	NotificationListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_cached_notification_list);	
		setUpActionBarHeader(getString(R.string.title_activity_pending_notification), "");
		dataSource=new CachedNotificationDatasource(this);
		noNotification=(TextView)findViewById(R.id.no_notification);
		notificationListView=(ListView)findViewById(R.id.notification_list);
		adapter=new NotificationListAdapter(notifications);
		notificationListView.setAdapter(adapter);
		notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Deletion runs in a background task while the intent is built at once from the
				// in-memory list, which still holds the tapped entry. The row stays on screen
				// because the list itself is not changed here.
				new RemoveNotificationFromDB().execute(position);
				Intent redirectIntent = getRedirectIntent(position);
				// Unknown landing page types yield no intent
				if(redirectIntent != null)
					startActivity(redirectIntent);
				
			}
		});
		
		// Dismissed in LoadNotification.onPostExecute on both the filled and the empty path.
		CleartripUtils.showProgressDialog(this, "Loading...");
		
		new LoadNotification().execute();		
	}

	class LoadNotification extends AsyncTask<Void, Void, ArrayList<NotificationEntity>>{

		@Override
		protected ArrayList<NotificationEntity> doInBackground(Void... params) {
			// Rows reach the list only after this task finishes, so any tap that triggers a
			// deletion happens after the store was opened here.
			dataSource.open();
			ArrayList<NotificationEntity> notificationEntities=dataSource.getAllNotification();
			return notificationEntities;
		}
		
		@Override
		protected void onPostExecute(ArrayList<NotificationEntity> result) {
			super.onPostExecute(result);
			// A null or empty result shows the empty-state text and hides the list, and
			// notifications is left untouched in that branch.
			if (result!=null && result.size()>0) {
				notifications.clear();
				notifications.addAll(result);
				notificationListView.setVisibility(View.VISIBLE);
				noNotification.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}else{
				noNotification.setVisibility(View.VISIBLE);
				notificationListView.setVisibility(View.GONE);
			}
				
			CleartripUtils.hideProgressDialog(CachedNotificationListActivity.this);
		}
	}
	
	class RemoveNotificationFromDB extends AsyncTask<Integer, Void, Void>{

		@Override
		protected Void doInBackground(Integer... integer) {
			// The index maps straight into notifications because the adapter shows that same list
			// in order.
			int position=integer[0];
			NotificationEntity entity=notifications.get(position);
			if(dataSource!=null)
				dataSource.deleteNotificationEntity(entity.getId());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	class NotificationListAdapter extends BaseAdapter{
		
		ArrayList<NotificationEntity> notifications;
		
		public NotificationListAdapter(ArrayList<NotificationEntity> result) {
			this.notifications=result;
		}
		
		@Override
		public int getCount() {
			return notifications.size();
		}

		@Override
		public Object getItem(int position) {
			return notifications.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater= (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			NotificationEntity entity=(NotificationEntity)getItem(position);
			// Rows are inflated only when no recycled view is passed in. The ViewHolder kept as
			// the view's tag saves the findViewById lookups on reuse.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.cached_notification, null);
				ViewHolder holder=new ViewHolder();	
				holder.message = (TextView)convertView.findViewById(R.id.notification_message);
				holder.title = (TextView)convertView.findViewById(R.id.notification_title);
				convertView.setTag(holder);
				
			}
			ViewHolder holder = (ViewHolder)convertView.getTag();
			String message = "";
			String title = "";
			
			try {
				
				// The stored payload is a JSON string whose msg becomes the body and mt the title.
				// optString gives empty text for missing keys, and invalid JSON leaves both empty.
				JSONObject jsonObject = new JSONObject(entity.getNotificationJson());
				message = jsonObject.optString("msg");
				title = jsonObject.optString("mt");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			holder.title.setText(title);
			holder.message.setText(message);
			
			return convertView;
		}	
		
		class ViewHolder{
			TextView title;
			TextView message;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dataSource!=null)
			dataSource.close();
	}
	
	/**
	 * Builds the navigation target from the payload's lp object, whose p field picks the screen.
	 * PND and CNF open MainActivity, with CNF adding tid; INV opens UpdateInventoryActivity with
	 * hotel, room type and inventory extras; any other value returns null. A missing lp makes
	 * getJSONObject throw, which is caught and also yields null. Example:
	 * {"lp":{"p":"CNF","tid":"42"}} gives a MainActivity intent with notification_type CNF and tid
	 * "42".
	 */
	Intent getRedirectIntent(int position){
		NotificationEntity entity=notifications.get(position);
		JSONObject object;
		Intent intent = null;
		
		try {
			object=new JSONObject(entity.getNotificationJson());
			String landingPageType = object.getJSONObject("lp").optString("p");
			
			if(landingPageType.equals("PND")){
				intent=new Intent(CachedNotificationListActivity.this,MainActivity.class);
				intent.putExtra("notification_type", "PND");
			}else if(landingPageType.equals("CNF")){
				intent=new Intent(CachedNotificationListActivity.this,MainActivity.class);
				intent.putExtra("notification_type", "CNF");
				intent.putExtra("tid", object.getJSONObject("lp").optString("tid"));
			}else if(landingPageType.equals("INV")){
				intent = new Intent(CachedNotificationListActivity.this,UpdateInventoryActivity.class);
				intent.putExtra("notification_type", "INV");
				
				// optInt returns 0 when hid or rtid is absent or not numeric, so the receiving
				// screen gets 0 rather than a missing extra.
				intent.putExtra("HotelId", object.getJSONObject("lp").optInt("hid"));
				intent.putExtra("hotel_name", object.getJSONObject("lp").optString("hname"));
				intent.putExtra("RoomTypeId", object.getJSONObject("lp").optInt("rtid"));
				intent.putExtra("RoomTypeName", object.getJSONObject("lp").optString("rtname"));
				intent.putExtra("invReleaseHours", object.getJSONObject("lp").optString("release_hour"));
				intent.putExtra("inventoryCount", object.getJSONObject("lp").optString("inventory_count"));
				intent.putExtra("inventoryDate", object.getJSONObject("lp").optString("inventory_date"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task and
		// finishes the activities above it. The intent then goes to onNewIntent instead of
		// creating a new copy.
		if(intent != null)
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		return intent;
	}
	
	@Override
	protected boolean isStoreDataAndPreferenceManagerDataConsistent() {
		return false;
	}

	@Override
	public String getScreenName() {
		return "Notification Activity";
	}
}
