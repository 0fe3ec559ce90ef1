/*
 * Its three values are set once in the constructor and then only read. The bundle may be null, and
 * nothing here checks for that.
 */
package com.event;

import android.os.Bundle;

/**
 * EventBus 上传递的消息：请求码、类型（发送方的 TAG）和数据
 */
public class EventMessage {

	private int requestCode;
	private String type;
	private Bundle bundle;

	public EventMessage(int requestCode, String type, Bundle bundle) {
		this.requestCode = requestCode;
		this.type = type;
		this.bundle = bundle;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public String getType() {
		return type;
	}

	public Bundle getBundle() {
		return bundle;
	}
}
