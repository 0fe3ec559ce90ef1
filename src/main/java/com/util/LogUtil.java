/*
 * Writes info-level logs under the same tag as L.
 */
package com.util;

import android.util.Log;

/**
 * 调试日志（标签 TeMe）
 */
public class LogUtil {

	private static final String TAG = "TeMe";

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
