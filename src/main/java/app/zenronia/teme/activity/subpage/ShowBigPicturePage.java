/*
 * Shows a swipeable pager of full-size images from the "source" string list in the arguments,
 * opening at the "index" position, with a circle indicator bound to the pager. Automatic scrolling
 * and wrap-around are switched off, so the pager moves only when the user swipes.
 */
package app.zenronia.teme.activity.subpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.BigImagePagerAdapter;
import app.zenronia.teme.bean.Banner;

import com.view.common.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

 public class ShowBigPicturePage extends BaseSubFragment{
	
    /** CONSTANT */
    static final int DEFAULT_INDEX = 1;

    /** MODEL */
    private List<Banner> imageIdList;
    private int currentIndex = 0;
    private int index;
    private ArrayList<String> source = new ArrayList<String>();

    private BigImagePagerAdapter imagePagerAdapter;
    private boolean hasLoad = false;

    private MainActivity mAtivity;
	private CirclePageIndicator indicator;
    private AutoScrollViewPager viewPager;

	public ShowBigPicturePage() {
	}
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_show_big_img_view_pager, container, false);
	}

	@Override
	protected void findViewById(View view) {
		viewPager = (AutoScrollViewPager)view.findViewById(R.id.view_pager);
		viewPager.setStopScrollWhenTouch(true);
		indicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		hasLoad  = false;
		viewPager.setSlideBorderMode(2);
		Bundle bundle = getArguments();
		// Without arguments no adapter is set and the pager stays empty.
		if (bundle != null) {
			source = bundle.getStringArrayList("source");
			currentIndex = bundle.getInt("index");
			imagePagerAdapter = new BigImagePagerAdapter(mActivity,this,source);
			viewPager.setAdapter(imagePagerAdapter);
			// The indicator is bound after the adapter is set, since the ViewPagerIndicator
			// library throws if the pager has no adapter yet.
			indicator.setViewPager(viewPager);
			// Set after binding so the indicator shows the starting page; an "index" missing from
			// the arguments reads as 0.
			viewPager.setCurrentItem(currentIndex);
		}
		viewPager.setCycle(false);
		viewPager.stopAutoScroll();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
