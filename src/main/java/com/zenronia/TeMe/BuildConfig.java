package com.zenronia.TeMe;

public final class BuildConfig {
	/** Whether this is a debug build. */
	public final static boolean DEBUG = false;
}
