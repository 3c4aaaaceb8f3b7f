package com.galvobex.android.chat.dao;

import android.content.ContentValues;
import android.content.Context;

import com.galvobex.android.oss.model.TransferFile;

/**
 * Record of finished cloud uploads and downloads.
 */
public class TransferFileDao {

	private final DbOpenHelper dbHelper;

	public TransferFileDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public void add(TransferFile file) {
		ContentValues values = new ContentValues();
		values.put("objectkey", file.getObjectkey());
		values.put("file_name", file.getFileName());
		values.put("path", file.getPath());
		values.put("size", file.getSize());
		values.put("date", file.getDate());
		values.put("type", file.getType() == null ? null : file.getType().name());
		dbHelper.getWritableDatabase().insert(DbOpenHelper.TABLE_TRANSFER_FILES, null, values);
	}
}
