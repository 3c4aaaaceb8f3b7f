/*
 * Maps InviteMessage objects to rows of the invite_messages table through the shared DbOpenHelper:
 * saveMessage inserts, getMessagesList reads every row back in reverse id order, and deleteMessage
 * removes rows by sender. The status enum is stored by its name, so renaming a constant of
 * InviteMesageStatus would make valueOf fail when older rows are read.
 */
package com.galvobex.android.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galvobex.android.chat.dao.beans.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend and group invitation notices stored on the phone.
 */
public class InviteMessgeDao {

	/**
	 * This column order fixes the cursor indexes used in getMessagesList: index 0 is id and index
	 * 7 is status.
	 */
	private static final String[] COLUMNS = { "id", "username", "ysw_id", "ysw_name", "avatar", "time", "reason",
			"status", "group_id", "group_name" };

	private final DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/** Stores message and gives it the new row's id. */
	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("ysw_id", message.getYswId());
		values.put("ysw_name", message.getYswName());
		values.put("avatar", message.getAvatar());
		values.put("time", message.getTime());
		values.put("reason", message.getReason());
		// A null status is stored as NULL and comes back as null when read.
		values.put("status", message.getStatus() == null ? null : message.getStatus().name());
		values.put("group_id", message.getGroupId());
		values.put("group_name", message.getGroupName());
		// insert returns the new row id, or -1 when it fails, and that value becomes the message
		// id after a cast from long to int.
		message.setId((int) dbHelper.getWritableDatabase().insert(DbOpenHelper.TABLE_INVITE_MESSAGES, null, values));
	}

	/** All stored notices, newest first. */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> messages = new ArrayList<InviteMessage>();
		Cursor cursor = dbHelper.getReadableDatabase().query(DbOpenHelper.TABLE_INVITE_MESSAGES, COLUMNS,
				null, null, null, null, "id DESC");
		try {
			while (cursor.moveToNext()) {
				InviteMessage message = new InviteMessage();
				message.setId(cursor.getInt(0));
				message.setFrom(cursor.getString(1));
				message.setYswId(cursor.getString(2));
				message.setYswName(cursor.getString(3));
				message.setAvatar(cursor.getString(4));
				message.setTime(cursor.getLong(5));
				message.setReason(cursor.getString(6));
				String status = cursor.getString(7);
				message.setStatus(status == null ? null : InviteMessage.InviteMesageStatus.valueOf(status));
				message.setGroupId(cursor.getString(8));
				message.setGroupName(cursor.getString(9));
				messages.add(message);
			}
		} finally {
			// Closed in finally, so an exception while reading, such as an unknown status name,
			// does not leave the cursor open.
			cursor.close();
		}
		return messages;
	}

	/** Removes every notice from the chat user from. */
	public void deleteMessage(String from) {
		// Matches the stored username column, which saveMessage filled from message.getFrom().
		dbHelper.getWritableDatabase().delete(DbOpenHelper.TABLE_INVITE_MESSAGES, "username = ?", new String[] { from });
	}
}
