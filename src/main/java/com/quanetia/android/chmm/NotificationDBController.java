/*
 * An SQLite helper for the cached notifications database, which holds one table of autoincrement
 * ids and non-null text. The framework calls onCreate when the file does not exist yet. It calls
 * onUpgrade when DATABASE_VERSION is higher than the version stored in the file.
 */
package com.quanetia.android.chmm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotificationDBController extends SQLiteOpenHelper {

	public static final String TABLE_NOTIFICATION = "notification_table";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NOTIFICATION = "notification";

	private static final String DATABASE_NAME = "cached_notification.db";
	/**
	 * Raising this number makes the next open run onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " + TABLE_NOTIFICATION + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_NOTIFICATION
			+ " text not null);";

	public NotificationDBController(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(NotificationDBController.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// An upgrade drops the table and recreates it empty, so every cached notification is lost
		// instead of being migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
		onCreate(db);
	}

}
