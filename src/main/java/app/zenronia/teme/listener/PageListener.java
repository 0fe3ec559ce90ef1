/*
 * Recolors two tab titles when a ViewPager settles on a page. It reacts only to onPageSelected;
 * the scroll callbacks are left empty, so colors change once per page change, not during the
 * swipe.
 */
package app.zenronia.teme.listener;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zenronia.TeMe.R;

/**
 * 两页的 ViewPager 翻页时切换两个标题的颜色：当前页的标题黑色，另一个灰色。mFirstTitle 对应第 0 页。
 */
public class PageListener implements ViewPager.OnPageChangeListener {

	private Activity mActivity;
	private TextView mFirstTitle;
	private TextView mSecondTitle;

	public PageListener(Activity activity, TextView firstTitle, TextView secondTitle) {
		mActivity = activity;
		mFirstTitle = firstTitle;
		mSecondTitle = secondTitle;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 counts as the second page, so with more than two pages every
		// page after the first highlights mSecondTitle.
		if (position == 0) {
			mFirstTitle.setTextColor(mActivity.getResources().getColor(R.color.black));
			mSecondTitle.setTextColor(mActivity.getResources().getColor(R.color.gray));
		} else {
			mFirstTitle.setTextColor(mActivity.getResources().getColor(R.color.gray));
			mSecondTitle.setTextColor(mActivity.getResources().getColor(R.color.black));
		}
	}
}
