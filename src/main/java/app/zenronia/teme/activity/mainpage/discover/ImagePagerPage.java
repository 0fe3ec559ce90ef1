/*
 * Shows a banner carousel with a circle indicator. It asks OtherEngine for banners when its view
 * is built and fills the adapter from the first successful reply. Auto-scroll starts and stops
 * with resume, pause and hidden changes. It also follows a local broadcast that names the selected
 * position, and an EventBus event typed "ImagePagerPage" that carries an AutoScroll flag.
 * setAttatchActivity must be called before the banners arrive, because the activity is handed to
 * the adapter then.
 */
package app.zenronia.teme.activity.mainpage.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.adapter.ImagePagerAdapter;
import app.zenronia.teme.bean.Banner;
import app.zenronia.teme.engine.OtherEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.ScreenUtils;
import com.view.common.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 发现轮播图片页面
 * 
 */

public class ImagePagerPage extends Fragment {

	/**
	 * Local broadcast action that ScrollControlReceiver listens for; it carries
	 * EXTRA_SELECTED_POSITION.
	 */
	public static final String ACTION_FRAGMENT_SELECTED = "cn.trinea.android.demo.ACTION_FRAGMENT_SELECTED";
	public static final String EXTRA_SELECTED_POSITION = "selected_position";
	public static final String EXTRA_INDEX = "index";
	public static final String EXTRA_TITLE = "title";
	/**
	 * When arguments are present, auto-scroll starts in onCreateView only if their index equals
	 * this value.
	 */
	static final int DEFAULT_INDEX = 1;
	private Context context;
	private AutoScrollViewPager viewPager;
	private List<Banner> bannerList;
	private ImagePagerAdapter imagePagerAdapter;
	/**
	 * Stays 0 when there are no arguments; Bundle.getInt also gives 0 for a missing key.
	 */
	private int index;
	private CirclePageIndicator indicator;
	private MainActivity mAtivity;
	private ScrollControlReceiver scrollControlReceiver;
	private int getBanner_requestCode = 10010;
	/**
	 * Makes sure banners are applied only once per view; it is reset in onCreateView, where the
	 * request is sent.
	 */
	private boolean hasLoad = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context is kept for LocalBroadcastManager and the adapter, so neither
		// holds the activity.
		context = getActivity().getApplicationContext();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		View v = inflater.inflate(
				R.layout.auto_scroll_view_pager_inner_fragment_demo, container,
				false);
		// Integer division happens first. A width of 1080 gives 1080/64 = 16, then 16*19 = 304 px.
		// getLayoutParams is non-null only when inflated with a non-null container.
		v.getLayoutParams().height = ScreenUtils.getScreenWidth(getActivity())/64*19;
		viewPager = (AutoScrollViewPager) v.findViewById(R.id.view_pager);
		viewPager.setStopScrollWhenTouch(true);
		indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		// The request is sent here. The adapter below starts on an empty list and is filled when
		// the reply event comes.
		OtherEngine.getInstance().getBanner(getActivity(), getBanner_requestCode);
		hasLoad = false;
		bannerList = new ArrayList<Banner>();
		imagePagerAdapter = new ImagePagerAdapter(context, bannerList);
		viewPager.setAdapter(imagePagerAdapter);
		indicator.setViewPager(viewPager);
		// Three seconds between automatic slides.
		viewPager.setInterval(3000);
		viewPager.setSlideBorderMode(2);
		Bundle bundle = getArguments();
		// For example, index 1 starts scrolling, index 2 does not, and no arguments starts it.
		// onResume starts it again in every case.
		if (bundle != null) {
			index = bundle.getInt(EXTRA_INDEX);
			if (index == DEFAULT_INDEX) {
				viewPager.startAutoScroll();
			}
		} else {
			viewPager.startAutoScroll();
		}
		return v;
	}

	public void setAttatchActivity(MainActivity activity) {
		mAtivity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A fresh receiver is made each time the fragment starts and is unregistered in onStop.
		// onHiddenChanged toggles that same receiver.
		scrollControlReceiver = new ScrollControlReceiver();
		LocalBroadcastManager.getInstance(context).registerReceiver(
				scrollControlReceiver,
				new IntentFilter(ACTION_FRAGMENT_SELECTED));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops scrolling and stops listening for selection broadcasts; showing again
		// restores both.
		if (hidden) {
			viewPager.stopAutoScroll();
			LocalBroadcastManager.getInstance(context).unregisterReceiver(
					scrollControlReceiver);
		} else {
			viewPager.startAutoScroll();
			LocalBroadcastManager.getInstance(context).registerReceiver(
					scrollControlReceiver,
					new IntentFilter(ACTION_FRAGMENT_SELECTED));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	@Override
	public void onStop() {
		// The receiver is unregistered before super.onStop.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(
				scrollControlReceiver);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Registered in onCreateView, so a replaced or destroyed banner no longer takes events.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == getBanner_requestCode
				&& event.getType().equals(AppConstants.OtherEngine)) {
			boolean success = event.getBundle().getBoolean("success");
			// The non-short-circuit & gives the same result as && here, since both sides are plain
			// booleans. Later replies are ignored once hasLoad is set.
			if (!hasLoad & success) {
				hasLoad = true;
				ArrayList<Banner> banners = (ArrayList<Banner>) event
						.getBundle().getSerializable("banners");
				// The indicator shows with more than one banner; otherwise it is GONE.
				if (!ListUtils.isEmpty(banners) && banners.size() > 1) {
					indicator.setVisibility(View.VISIBLE);
				} else{
					indicator.setVisibility(View.GONE);
				}
				// The activity is passed before resetData, so the adapter has it when it builds
				// pages.
				imagePagerAdapter.setAttatchActivity(mAtivity);
				imagePagerAdapter.resetData(banners);
			}
		} else if (requestCode == AppConstants.imagePagerPage_AutoScroll_requestCode
				&& event.getType().equals("ImagePagerPage")) {
			// A true flag starts auto-scroll and false stops it.
			boolean autoScroll = event.getBundle().getBoolean("AutoScroll");
			if (autoScroll) {
				viewPager.startAutoScroll();
			} else {
				viewPager.stopAutoScroll();
			}
		}
	}

	private class ScrollControlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int selectedPosition = intent.getIntExtra(
						EXTRA_SELECTED_POSITION, 0);
				// Scrolls only when the broadcast position matches this fragment's index. A
				// missing extra counts as 0, so it matches when there were no arguments.
				if (index == selectedPosition) {
					viewPager.startAutoScroll();
				} else {
					viewPager.stopAutoScroll();
				}
			}
		}
	}
}
