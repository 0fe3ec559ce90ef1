/*
 * Hands out one HoldingAsyncHttpClient for the whole app: the first call creates it, and every
 * later call returns that same object.
 */
package com.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 全应用共用一个 AsyncHttpClient
 */
public class AsyncHttpClientHelper {

	private static AsyncHttpClient client;

	/**
	 * Synchronized so that two threads making the first call at once still create only one client.
	 */
	public static synchronized AsyncHttpClient getInstance(Context context) {
		if (client == null) {
			client = new HoldingAsyncHttpClient();
		}
		return client;
	}
}
