/*
 * PagerAdapter base that pools the page views the pager removes and passes one back to the
 * subclass's getView when a new page is created. Subclasses provide getView and getCount.
 */
package app.zenronia.teme.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 回收页面 view 的 PagerAdapter：移出的页面 view 留下来，下一个页面的 getView 拿它来重用
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/**
	 * Views removed by destroyItem wait here until instantiateItem takes one back out.
	 */
	private final ArrayList<View> scrapViews = new ArrayList<View>();

	/**
	 * 给出 position 页的 view；convertView 是可重用的旧 view，没有时为 null
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The most recently removed view is reused first; it may come from any other position, so
		// getView must reset all of its content.
		View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		// The page view itself is the key object, which isViewFromObject matches by identity.
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
