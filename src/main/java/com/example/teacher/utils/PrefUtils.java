/*
 * Reads and writes strings and booleans in one private SharedPreferences file, reopened from the
 * passed Context on each call. getStrings and saveLastUpdateDataTime only forward to the string
 * methods.
 */
package com.example.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装
 */
public class PrefUtils {
	/**
	 * All keys share this one file, so equal keys from different callers overwrite each other.
	 */
	private static final String PREF_NAME = "config";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue, Context context) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void putString(String key, String value, Context context) {
		// commit writes before returning, so a read straight afterwards sees the value.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue, Context context) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value, Context context) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getStrings(String key, String defValue, Context context) {
		return getString(key, defValue, context);
	}

	public static void saveLastUpdateDataTime(String key, String value, Context context) {
		putString(key, value, context);
	}
}
