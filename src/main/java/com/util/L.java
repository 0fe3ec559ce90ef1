/*
 * Writes debug and error logs under one tag; String.valueOf turns a null message into the text
 * "null".
 */
package com.util;

import android.util.Log;

/**
 * 日志（标签 TeMe）
 */
public class L {

	private static final String TAG = "TeMe";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
