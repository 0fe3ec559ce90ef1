/*
 * Stand-in for the outside social-share SDK's WeChat callback activity, written from its one
 * caller (com.zenronia.TeMe.wxapi.WXEntryActivity). WeChat sign-in and sharing are not rebuilt:
 * the activity only closes itself.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
