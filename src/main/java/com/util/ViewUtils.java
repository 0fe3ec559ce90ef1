/*
 * Small view helpers: keyword highlighting in a TextView, a double-click guard, and a
 * shrink-and-restore click animation. The double-click guard keeps the last clicked view and its
 * time in static fields shared by all callers.
 */
package com.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.zenronia.TeMe.R;

import java.util.Locale;

/**
 * View 工具
 */
public class ViewUtils {

	/**
	 * Shared by every caller on every screen, so a click on another view starts the window afresh.
	 */
	private static View lastClickView;
	private static long lastClickTime;

	/**
	 * 把 textView 当前文字中出现的 keywords（不分大小写）都标成高亮色
	 */
	public static void highlightText(TextView textView, String keywords) {
		if (StringUtils.isEmpty(keywords)) {
			return;
		}
		String text = textView.getText().toString();
		String lowerText = text.toLowerCase(Locale.getDefault());
		String lowerKey = keywords.toLowerCase(Locale.getDefault());
		SpannableString span = new SpannableString(text);
		int color = textView.getContext().getResources().getColor(R.color.qblue);
		int start = lowerText.indexOf(lowerKey);
		// The search resumes after the end of each match, so matches do not overlap: "aa" in "aaa"
		// marks only the first two letters.
		while (start >= 0) {
			span.setSpan(new ForegroundColorSpan(color), start, start + lowerKey.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = lowerText.indexOf(lowerKey, start + lowerKey.length());
		}
		textView.setText(span);
	}

	/**
	 * 同一个 view 在 500 毫秒内的再次点击算作连击
	 */
	public static boolean isFastDoubleClick(View view) {
		long time = System.currentTimeMillis();
		// The time is stored even for a fast click, so clicks 400 ms apart keep counting as fast.
		// The first click on a view, or a click 500 ms or more after the last, is not fast.
		boolean fast = view == lastClickView && time - lastClickTime < 500;
		lastClickView = view;
		lastClickTime = time;
		return fast;
	}

	/**
	 * 先缩小再恢复的点击动画
	 */
	public static void smallThenBig(View view, Animation.AnimationListener listener) {
		// Scales from full size to 60% around the view's center over 150 ms, then one reverse
		// repeat restores it, 300 ms in all; the listener's end call comes after the reverse.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(150);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
}
