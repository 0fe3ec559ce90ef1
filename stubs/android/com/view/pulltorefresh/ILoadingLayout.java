/*
 * Stand-in for the outside pull-to-refresh library (package com.view.pulltorefresh), written from
 * the app's callers; only the members they use.
 */
package com.view.pulltorefresh;

/**
 * The texts of the refresh indicator, as PullToRefreshBase.getLoadingLayoutProxy() hands them out.
 */
public interface ILoadingLayout {

	/**
	 * Second line of the pull-down indicator, e.g. "最后更新: 2015-01-01 12:00".
	 */
	void setLastUpdatedLabel(CharSequence label);
}
