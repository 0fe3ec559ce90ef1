/*
 * Reads the screen width in pixels, and converts dp to pixels using the display density.
 */
package com.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static int dpToPxInt(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel for positive values: 3 dp at
		// density 1.5 is 4.5, which becomes 5.
		return (int) (dpToPx(context, dp) + 0.5f);
	}
}
