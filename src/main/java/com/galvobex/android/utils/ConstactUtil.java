package com.galvobex.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the phone's address book.
 */
public class ConstactUtil {

	/**
	 * Every phone number in the address book, as display name to number (spaces and dashes
	 * removed), in name order; a name with several numbers keeps the last one.
	 */
	public static Map<String, String> getAllCallRecords(Context context) {
		Map<String, String> records = new LinkedHashMap<String, String>();
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (cursor == null) {
			return records;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (number != null) {
					records.put(name, number.replace(" ", "").replace("-", ""));
				}
			}
		} finally {
			cursor.close();
		}
		return records;
	}
}
