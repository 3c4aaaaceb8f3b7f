package com.galvobex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings in one preferences file; a value's type follows the default given
 * when reading (String, Boolean, Integer, Long or Float).
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "galvobex_prefs";

	public SharedPreferencesUtil() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores value under key. Booleans, integers, longs and floats keep their type; a null value
	 * removes the key; any other object is stored as its text.
	 */
	public static void saveData(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	/**
	 * Reads key with the type of defValue; a null defValue reads a String.
	 */
	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = prefs(context);
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		}
		return sp.getString(key, defValue == null ? null : defValue.toString());
	}
}
