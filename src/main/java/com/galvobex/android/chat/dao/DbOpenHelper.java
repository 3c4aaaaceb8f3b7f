/*
 * Single shared SQLiteOpenHelper for the app's database, created lazily from the application
 * context. onCreate builds all four tables at version 1, and onUpgrade does nothing, so raising
 * DATABASE_VERSION would leave existing tables unchanged.
 */
package com.galvobex.android.chat.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database "galvobex.db": chat contacts, friend-invitation messages, finished
 * cloud transfers and calendar schedules.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "galvobex.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Table names shared with the DAOs in this package, which is why they are package-private.
	 */
	static final String TABLE_CONTACTS = "contacts";
	static final String TABLE_INVITE_MESSAGES = "invite_messages";
	static final String TABLE_TRANSFER_FILES = "transfer_files";
	static final String TABLE_SCHEDULES = "schedules";

	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that two threads calling it for the first time cannot create two helpers.
	 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username is unique regardless of case, so names that differ only in case count as one
		// contact.
		db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " ("
				+ "username TEXT PRIMARY KEY COLLATE NOCASE, "
				+ "nick TEXT, header TEXT, avatar TEXT, ysw_id TEXT)");
		// status holds the enum constant's name as text, and time is an integer.
		db.execSQL("CREATE TABLE " + TABLE_INVITE_MESSAGES + " ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "username TEXT, ysw_id TEXT, ysw_name TEXT, avatar TEXT, time INTEGER, "
				+ "reason TEXT, status TEXT, group_id TEXT, group_name TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_TRANSFER_FILES + " ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectkey TEXT, file_name TEXT, path TEXT, size TEXT, date TEXT, type TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_SCHEDULES + " ("
				+ "schedule_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "schedule_content TEXT, schedule_date TEXT, remind_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
