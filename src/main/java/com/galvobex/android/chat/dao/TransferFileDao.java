/*
 * Stores finished transfers in the transfer table and reads them back by TransferType, through the
 * shared DbOpenHelper instance. add writes the row and sets the generated row id back on the
 * object it was given. getTransferFiles rebuilds new objects from a query filtered on the stored
 * type name.
 */
package com.galvobex.android.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galvobex.android.oss.model.TransferFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Record of finished cloud uploads and downloads.
 */
public class TransferFileDao {

	private final DbOpenHelper dbHelper;

	public TransferFileDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/** Stores the transfer; it then carries its row id (no longer -1 or -2). */
	public void add(TransferFile file) {
		ContentValues values = new ContentValues();
		values.put("objectkey", file.getObjectkey());
		values.put("file_name", file.getFileName());
		values.put("path", file.getPath());
		values.put("size", file.getSize());
		values.put("date", file.getDate());
		// A null type is stored as SQL NULL, and such a row never matches the "type = ?" filter in
		// getTransferFiles.
		values.put("type", file.getType() == null ? null : file.getType().name());
		// insert returns the new row id, or -1 when the insert fails, and that value is cast to
		// int and set on file. A failed add therefore leaves id at -1.
		file.setId((int) dbHelper.getWritableDatabase().insert(DbOpenHelper.TABLE_TRANSFER_FILES, null, values));
	}

	/** The stored transfers of that type, newest first. */
	public List<TransferFile> getTransferFiles(TransferFile.TransferType type) {
		List<TransferFile> files = new ArrayList<TransferFile>();
		Cursor c = dbHelper.getReadableDatabase().query(DbOpenHelper.TABLE_TRANSFER_FILES,
				new String[] {"id", "objectkey", "file_name", "path", "size", "date"}, "type = ?",
				new String[] {type.name()}, null, null, "id DESC");
		try {
			while (c.moveToNext()) {
				TransferFile file = new TransferFile();
				file.setId(c.getInt(0));
				file.setObjectkey(c.getString(1));
				file.setFileName(c.getString(2));
				file.setPath(c.getString(3));
				file.setSize(c.getString(4));
				file.setDate(c.getString(5));
				// The type column is not read back: every result gets the requested type, which
				// the filter guarantees matches the stored value.
				file.setType(type);
				files.add(file);
			}
		} finally {
			c.close();
		}
		return files;
	}
}
