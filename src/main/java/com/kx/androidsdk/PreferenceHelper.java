/*
 * Wraps one private SharedPreferences file in static getters and setters for int and boolean
 * values. The ORIENTATION and DEBUG constants are key names for callers, and every method opens
 * the same file by name.
 */
package com.kx.androidsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	private static final String PREFERENCE = "demo";

	public static final String ORIENTATION = "ORIENTATION";
	public static final String DEBUG = "DEBUG";

	public static int getIntValue(Context context, String key, int defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		int value = preferences.getInt(key, defaultValue);
		return value;
	}

	/**
	 * A key that was never stored reads as false.
	 */
	public static boolean getValue(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE, Context.MODE_PRIVATE);
		boolean value = preferences.getBoolean(key, false);
		return value;
	}

	public static void setIntValue(Context context, String key, int value) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(key, value);
		// commit writes synchronously, so a read straight after this call sees the new value.
		edit.commit();
	}

	public static void setValue(Context context, String key, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
}
