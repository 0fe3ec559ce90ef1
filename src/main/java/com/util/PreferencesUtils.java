/*
 * Reads and writes strings and booleans in one private SharedPreferences file, which is opened by
 * name on every call.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，文件名 PREFERENCE_NAME
 */
public class PreferencesUtils {

	/**
	 * Public and not final, so changing it makes every later call read and write a different file.
	 */
	public static String PREFERENCE_NAME = "TeMe";

	/**
	 * 取字符串，没有时为 null
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit writes to disk before returning and gives true only if the write succeeded; the
		// boolean writer does the same.
		return settings.edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.edit().putBoolean(key, value).commit();
	}
}
