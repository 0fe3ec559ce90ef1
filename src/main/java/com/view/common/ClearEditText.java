/*
 * Keeps a clear icon in the right compound-drawable slot only while the field is focused and not
 * empty, and re-checks this after every text change and focus change. A finger lifted over that
 * icon's strip blanks the text, and onTextChanged then hides the icon again.
 */
package com.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText showing a clear icon at its right end while it has focus and text; a tap on the icon
 * empties the field.
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon is a square 1.5 times the text size, e.g. 16 px text gives a 24 px icon;
		// setBounds is needed because setCompoundDrawables draws with the drawable's own bounds.
		int size = (int) (getTextSize() * 1.5f);
		clearDrawable.setBounds(0, 0, size, size);
		updateClearIcon();
	}

	private void updateClearIcon() {
		if (clearDrawable == null) {
			// called from the super constructor, before the icon exists
			return;
		}
		boolean show = hasFocus() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit strip runs from where the right compound padding starts to the inner edge of the
		// plain right padding, which covers the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
