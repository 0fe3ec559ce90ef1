/*
 * Wraps chat text in a Spannable for views that need one; null text becomes an empty Spannable.
 */
package app.zenronia.teme.engine;

import android.content.Context;
import android.text.Spannable;

/**
 * 聊天文字转成可显示的 Spannable（不带表情图）
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
	}
}
