/*
 * Maps a picked file's Uri to a file-system path. File Uris give their path directly.
 * Storage-document Uris are resolved by authority from their document id. Other content Uris are
 * queried for the media data column through dataColumn. Any failure gives "" instead of an
 * exception.
 */
package com.galvobex.android.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked file's Uri (file, content or storage-document Uri) into a file-system path.
 */
public class DocumentUtils {

	/**
	 * The file path behind uri, or "" when it cannot be found.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			if (DocumentsContract.isDocumentUri(context, uri)) {
				String docId = DocumentsContract.getDocumentId(uri);
				// Document ids look like "primary:DCIM/a.jpg" or "image:42", with the type before
				// the colon and the rest after it.
				String[] split = docId.split(":");
				String authority = uri.getAuthority();
				if ("com.android.externalstorage.documents".equals(authority)) {
					// Only the primary volume is resolved: "primary:DCIM/a.jpg" gives the external
					// storage directory plus "/DCIM/a.jpg". Other volumes give "".
					if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
						return Environment.getExternalStorageDirectory() + "/" + split[1];
					}
				} else if ("com.android.providers.downloads.documents".equals(authority)) {
					if (docId.startsWith("raw:")) {
						return docId.substring(4);
					}
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					return dataColumn(context, contentUri, null, null);
				} else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
					Uri contentUri;
					if ("video".equals(split[0])) {
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					} else if ("audio".equals(split[0])) {
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					} else {
						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					}
					// Example: "image:42" queries the images table for the row whose _ID is 42.
					return dataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[] { split[1] });
				}
				return "";
			}
			if ("content".equalsIgnoreCase(uri.getScheme())) {
				return dataColumn(context, uri, null, null);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String dataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				selection, selectionArgs, null);
		if (cursor == null) {
			return "";
		}
		try {
			// Only the first row's path is used; no rows or a null value give "".
			if (cursor.moveToFirst()) {
				String path = cursor.getString(0);
				return path == null ? "" : path;
			}
			return "";
		} finally {
			cursor.close();
		}
	}
}
