/*
 * Stand-in for the outside pull-to-refresh library (package com.view.pulltorefresh), written from
 * the app's callers; only the members they use.
 */
package com.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a refreshable view T. Pulling down at its top or up at its bottom
 * (as the Mode allows) shows an indicator and calls the OnRefreshListener2 once; the page calls
 * onRefreshComplete() when its data has arrived, which hides the indicator and allows the next pull.
 * Programmatically: setRefreshing() acts as a pull down, setRefreshingFromEnd() as a pull up.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/** no pulling */
		DISABLED,
		/** pull down at the top only */
		PULL_FROM_START,
		/** pull down at the top and pull up at the bottom */
		BOTH
	}

	public static interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** pull-down indicator; the subclass places it (the list puts it in its header row) */
	protected final TextView mHeaderLabel;
	private final TextView mFooterLabel;
	private final FrameLayout mWrapper;
	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private CharSequence mLastUpdatedLabel;
	private final int mTouchSlop;
	private float mDownY;
	private boolean mBeingDragged;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLabel = makeLabel(context);
		mFooterLabel = makeLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mWrapper = new FrameLayout(context);
		mWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLabel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	private static TextView makeLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, 16, 0, 16);
		label.setVisibility(View.GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** whether the view shows its first row at the top, so that a pull down may start */
	protected abstract boolean isReadyForPullStart();

	/** whether the view shows its last row at the bottom, so that a pull up may start */
	protected abstract boolean isReadyForPullEnd();

	/** the frame around the refreshable view (empty views go in here) */
	protected FrameLayout getRefreshableViewWrapper() {
		return mWrapper;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mLastUpdatedLabel = label;
			}
		};
	}

	/** acts as a pull down: when the Mode allows one and none is running, calls onPullDownToRefresh */
	public void setRefreshing() {
		if (mMode != Mode.DISABLED) {
			startRefresh(true);
		}
	}

	/** acts as a pull up: when the Mode is BOTH and none is running, calls onPullUpToRefresh */
	public void setRefreshingFromEnd() {
		if (mMode == Mode.BOTH) {
			startRefresh(false);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLabel.setVisibility(View.GONE);
		mFooterLabel.setVisibility(View.GONE);
	}

	private void startRefresh(boolean fromStart) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		if (fromStart) {
			mHeaderLabel.setText(mLastUpdatedLabel == null ? "正在刷新..." : "正在刷新...\n"
					+ mLastUpdatedLabel);
			mHeaderLabel.setVisibility(View.VISIBLE);
		} else {
			mFooterLabel.setText("正在加载...");
			mFooterLabel.setVisibility(View.VISIBLE);
		}
		if (mOnRefreshListener != null) {
			if (fromStart) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			if (dy > mTouchSlop && isReadyForPullStart()
					|| dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
				mBeingDragged = true;
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// reached when no child took the touch (e.g. over an empty view)
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			mBeingDragged = false;
			float dy = event.getY() - mDownY;
			// a pull counts once it is three touch slops long
			if (dy > 3 * mTouchSlop && isReadyForPullStart()) {
				startRefresh(true);
			} else if (dy < -3 * mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
				startRefresh(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return true;
	}
}
