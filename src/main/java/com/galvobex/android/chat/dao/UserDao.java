/*
 * Keeps chat contacts in the contacts table through the shared DbOpenHelper instance: single saves
 * and deletes, a full replacement of the list inside one transaction, and a read that keys the
 * contacts by lower-cased user name. The private values helper builds the same five columns for
 * both save paths. A column added there must also be added to the projection in getContactList to
 * be read back.
 */
package com.galvobex.android.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvobex.android.chat.dao.beans.ChatUser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Chat contacts stored on the phone, one row per chat user name (case-insensitive).
 */
public class UserDao {

	private final DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/** Adds the contact, or replaces the stored one with the same user name. */
	public void saveContact(ChatUser user) {
		// With CONFLICT_REPLACE, a row that breaks a unique or primary-key constraint of the table
		// is deleted and this one is inserted in its place, rather than updated.
		dbHelper.getWritableDatabase().insertWithOnConflict(DbOpenHelper.TABLE_CONTACTS, null, values(user),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Replaces all stored contacts with users. */
	public void saveContactList(List<ChatUser> users) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction. If anything throws before
			// setTransactionSuccessful, endTransaction rolls back and the old list stays. An empty
			// users list leaves the table empty.
			db.delete(DbOpenHelper.TABLE_CONTACTS, null, null);
			for (ChatUser user : users) {
				// If users holds the same name twice and the table enforces uniqueness, the later
				// entry replaces the earlier one.
				db.insertWithOnConflict(DbOpenHelper.TABLE_CONTACTS, null, values(user), SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteContact(String username) {
		dbHelper.getWritableDatabase().delete(DbOpenHelper.TABLE_CONTACTS, "username = ?", new String[] { username });
	}

	/** All stored contacts keyed by lower-case user name. */
	public Map<String, ChatUser> getContactList() {
		Map<String, ChatUser> users = new HashMap<String, ChatUser>();
		Cursor cursor = dbHelper.getReadableDatabase().query(DbOpenHelper.TABLE_CONTACTS,
				new String[] { "username", "nick", "header", "avatar", "ysw_id" }, "username IS NOT NULL", null, null,
				null, null);
		try {
			while (cursor.moveToNext()) {
				ChatUser user = new ChatUser();
				user.setUsername(cursor.getString(0));
				user.setNick(cursor.getString(1));
				user.setHeader(cursor.getString(2));
				user.setAvatar(cursor.getString(3));
				user.setYswId(cursor.getString(4));
				// Locale.ENGLISH keeps the lower-casing free of locale rules such as the Turkish
				// dotless i. Names that differ only in case end up under one key, and the row read
				// last wins.
				users.put(user.getUsername().toLowerCase(Locale.ENGLISH), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	private static ContentValues values(ChatUser user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("header", user.getHeader());
		values.put("avatar", user.getAvatar());
		values.put("ysw_id", user.getYswId());
		return values;
	}
}
