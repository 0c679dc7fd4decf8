package com.gc.materialdesign.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes app settings in one preferences file. The type is taken from the value (or the
 * default): String, Integer, Boolean, Float or Long; anything else is stored as its text.
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "share_data";

	public static void setParam(Context context, String key, Object value) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// A null value removes the key.
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.apply();
	}

	/**
	 * The result has the default's type, e.g. getParam(c, "jlid", 0) gives an Integer. A default of
	 * another type is returned as it is.
	 */
	public static Object getParam(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultValue instanceof String) {
			return sp.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		return defaultValue;
	}
}
