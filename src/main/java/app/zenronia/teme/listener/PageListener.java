package app.zenronia.teme.listener;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zenronia.TeMe.R;

/**
 * 两页的 ViewPager 翻页时切换两个标题的颜色：当前页的标题黑色，另一个灰色。mTextView1 对应第 0 页。
 */
public class PageListener implements ViewPager.OnPageChangeListener {

	private Activity mActivity;
	private TextView mTextView1;
	private TextView mTextView2;

	public PageListener(Activity mActivity, TextView mTextView1, TextView mTextView2) {
		this.mActivity = mActivity;
		this.mTextView1 = mTextView1;
		this.mTextView2 = mTextView2;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			mTextView1.setTextColor(mActivity.getResources().getColor(R.color.black));
			mTextView2.setTextColor(mActivity.getResources().getColor(R.color.gray));
		} else {
			mTextView1.setTextColor(mActivity.getResources().getColor(R.color.gray));
			mTextView2.setTextColor(mActivity.getResources().getColor(R.color.black));
		}
	}
}
