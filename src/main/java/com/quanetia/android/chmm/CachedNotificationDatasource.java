/*
 * Stores notification text in the SQLite table notification_table, whose rows hold an _id and a
 * notification column, and reads the rows back as NotificationEntity objects. Every insert,
 * delete, query and count uses the database handle that open sets, so open must be called first;
 * close releases the helper. Rows come back in the order the query yields them, with no sorting.
 */
package com.quanetia.android.chmm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.quanetia.android.chmm.model.NotificationEntity;

import java.util.ArrayList;

/**
 * An {@code CachedNotificationDatasource} class implements the Sql querys
 * for getting, inserting, counting and deleting notifications
 * 
 */
public class CachedNotificationDatasource {

	/**
	 * The order of these columns matters: cursorToNotificationEntity reads the id by index 0, so
	 * _id must stay first.
	 */
	private String[] allColumns = { "_id",
			"notification" };

	// Database fields
	private SQLiteDatabase database;
	private NotificationDBController dbHelper;

	public CachedNotificationDatasource(Context context) {
		dbHelper = new NotificationDBController(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void insertNotificationEntity(String notification) {
		ContentValues values = new ContentValues();
		values.put("notification", notification);
		// insert returns the new row id, or -1 if it fails; the cursor then queried for that id is
		// closed without being read, so the method hands nothing back.
		long insertId = database.insert("notification_table",
				null, values);

		Cursor cursor = database.query("notification_table",
				allColumns, "_id = "
						+ insertId, null, null, null, null);
		cursor.moveToFirst();
		cursor.close();
	}

	public void deleteNotificationEntity(long notificationId) {

		System.out.println("NotificationEntity deleted with id: "
				+ notificationId);
		// The id is joined into the where clause; an id that matches no row deletes nothing.
		database.delete("notification_table",
				"_id = " + notificationId,
				null);
	}

	public ArrayList<NotificationEntity> getAllNotification() {
		ArrayList<NotificationEntity> notification = new ArrayList<NotificationEntity>();

		Cursor cursor = database.query("notification_table",
				allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		// On an empty table moveToFirst finds no row and isAfterLast is already true, so an empty
		// list is returned.
		while (!cursor.isAfterLast()) {
			NotificationEntity notificationEntity = cursorToNotificationEntity(cursor);
			notification.add(notificationEntity);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return notification;
	}
	
	public int getAllNotificationCount() {
		int count=0;

		Cursor cursor = database.query("notification_table",
				allColumns, null, null, null, null, null);
		
		// The count is the number of rows the full query returns, and it stays 0 if no cursor
		// comes back.
		if(cursor != null)
		{
			count=cursor.getCount();
			cursor.close();
		}

		
		return count;
	}

	private NotificationEntity cursorToNotificationEntity(Cursor cursor) {
		NotificationEntity notification = new NotificationEntity();
		notification
				.setNotificationJson(cursor.getString(cursor
						.getColumnIndex("notification")));
		notification.setId(cursor.getLong(0));

		return notification;
	}
}
