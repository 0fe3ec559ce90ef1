/*
 * Stand-in for the outside pull-to-refresh library (package com.view.pulltorefresh), written from
 * the app's callers; only the members they use.
 */
package com.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can be pulled. The ListView carries one header row (the pull-down indicator),
 * so item click positions are one more than the adapter positions, as the pages' position - 1
 * expects.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private View mEmptyView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		FrameLayout header = new FrameLayout(context);
		header.addView(mHeaderLabel, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(header, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		return listView.getVisibility() != View.VISIBLE || listView.getChildCount() == 0
				|| listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int last = listView.getChildCount() - 1;
		return listView.getVisibility() != View.VISIBLE || last < 0
				|| listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(last).getBottom()
						<= listView.getHeight() - listView.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * Shows emptyView over the list while the adapter is missing or empty. It replaces an earlier
	 * empty view and is taken from any parent it had.
	 */
	public void setEmptyView(View emptyView) {
		if (mEmptyView != null && mEmptyView != emptyView) {
			getRefreshableViewWrapper().removeView(mEmptyView);
		}
		if (emptyView.getParent() != null) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mEmptyView = emptyView;
		getRefreshableView().setEmptyView(emptyView);
	}

	/**
	 * Takes away the empty view set before (if emptyView is that view) and shows the list again.
	 */
	public void removeEmptyView(View emptyView) {
		if (emptyView != null && emptyView == mEmptyView) {
			getRefreshableViewWrapper().removeView(emptyView);
			mEmptyView = null;
			getRefreshableView().setEmptyView(null);
		}
	}
}
