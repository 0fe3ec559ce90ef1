package com.view.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Drawer sliding over the activity from the right. It puts itself on top of the activity's
 * content, closed; the panel holds the view given to setRightBehindContentView (its views are
 * found with findViewById on the drawer). A tap on the dimmed rest of the screen closes it.
 */
public class SimpleSideDrawer extends FrameLayout {

	private final FrameLayout rightBehind;

	public SimpleSideDrawer(Activity activity) {
		super(activity);
		setBackgroundColor(0x80000000);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeRightSide();
			}
		});
		rightBehind = new FrameLayout(activity);
		rightBehind.setBackgroundColor(Color.WHITE);
		// taps on the panel stay there
		rightBehind.setClickable(true);
		int width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		addView(rightBehind, new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT,
				Gravity.RIGHT));
		setVisibility(GONE);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View setRightBehindContentView(int layoutId) {
		rightBehind.removeAllViews();
		View view = LayoutInflater.from(getContext()).inflate(layoutId, rightBehind, false);
		rightBehind.addView(view);
		return view;
	}

	/** opens the drawer when closed, closes it when open */
	public void toggleRightDrawer() {
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
		if (getVisibility() == VISIBLE) {
			bringToFront();
		}
	}

	public void closeRightSide() {
		setVisibility(GONE);
	}
}
