/*
 * Builds an intent that opens a messaging app to send a text to one number, with the body already
 * filled in.
 */
package com.util;

import android.content.Intent;
import android.net.Uri;

/**
 * 常用 Intent
 */
public class MyIntent {

	/**
	 * 给 phone 发短信，内容为 content
	 */
	public static Intent getSendSMSIntent(String phone, String content) {
		// The smsto: scheme targets messaging apps; the "sms_body" extra holds the prefilled text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", content);
		return intent;
	}
}
