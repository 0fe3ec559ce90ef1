/*
 * Shows the discover hot list, with an image banner fragment placed in a list header above it.
 * Pull-down resets both page counters and pull-up advances only pageno; both call initData.
 * initData sends OtherEngine.get_hot_list for the current user. onEventMainThread takes replies
 * typed AppConstants.OtherEngine and either replaces or appends the adapter's data by request
 * code. An empty reply only shows a "no more data" toast.
 */
package app.zenronia.teme.activity.mainpage.discover;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseMainFragment;
import app.zenronia.teme.adapter.DiscoverHotAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeHotBean;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.PromptManager;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

/**
 * 
 * 发现热门页面
 * 
 */

public class HotPage extends BaseMainFragment {

	PullToRefreshListView main_discover_hot_list;
	private DiscoverHotAdapter discoverHotAdapter;
	ListView mListView;
	/**
	 * The two codes tell a refresh reply from a load-more reply in onEventMainThread.
	 */
	private int refresh_requestcode = 20013;
	private int load_requestcode = 20014;
	/**
	 * Zero-based page counters. In this class userpageno is only ever set to 0, while pageno rises
	 * by one on each pull-up.
	 */
	private int pageno = 0;
	private int userpageno = 0;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_main_discover_hot, container, false);
	}

	@Override
	protected void findViewById(View view) {
		main_discover_hot_list = (PullToRefreshListView) view
				.findViewById(R.id.main_discover_hot_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		main_discover_hot_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both counters go back to 0 so the refresh asks for the first page again.
						pageno = 0;
						userpageno = 0;
						initData(refresh_requestcode);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageno += 1;
						initData(load_requestcode);
					}
				});
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Headers go on the inner ListView that the pull-to-refresh wrapper holds.
		mListView = main_discover_hot_list.getRefreshableView();
		// This header holds banner_container, which the banner fragment replaces. The activity is
		// passed in before the commit; the banner's adapter gets it when the banners arrive.
		View fragment_content_layout = View.inflate(mActivity,
				R.layout.fragment_content_layout, null);

		FragmentManager fm = mActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ImagePagerPage imagePagerFragment = new ImagePagerPage();
		imagePagerFragment.setAttatchActivity(mActivity);
		ft.replace(R.id.banner_container, imagePagerFragment);
		// commitAllowingStateLoss does not throw if the activity's state has already been saved.
		ft.commitAllowingStateLoss();

		// The header is added before setAdapter below, because older Android releases reject
		// headers added after an adapter is set.
		mListView.addHeaderView(fragment_content_layout);

		discoverHotAdapter = new DiscoverHotAdapter(mActivity);
		main_discover_hot_list.setMode(PullToRefreshBase.Mode.BOTH);
		main_discover_hot_list.setAdapter(discoverHotAdapter);
		main_discover_hot_list.onRefreshComplete();
		initData(refresh_requestcode);
	}

	/**
	 * 获取数据
	 */
	public void initData(int requestcode) {
		// Without a signed-in user no request is sent.
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		if (user != null) {
			OtherEngine.getInstance().get_hot_list(mActivity, requestcode,
					user.getUid(), String.valueOf(pageno), "10",
					String.valueOf(userpageno), "4");
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == refresh_requestcode
				&& event.getType().equals(AppConstants.OtherEngine)) {
			TeMeHotBean hotbean = (TeMeHotBean) event.getBundle()
					.getSerializable("hotbean");
			// A null bean or an empty hot-post list leaves the shown rows as they are.
			if (hotbean == null || ListUtils.isEmpty(hotbean.get_hotpost())) {
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			} else {
				// The adapter is told the mode first: true before resetData on refresh, false
				// before addData on load-more.
				discoverHotAdapter.isRefresh(true);
				discoverHotAdapter.resetData(hotbean);
			}
			main_discover_hot_list.onRefreshComplete();
		} else if ((requestCode == load_requestcode)
				&& event.getType().equals(AppConstants.OtherEngine)) {
			TeMeHotBean hotbean = (TeMeHotBean) event.getBundle()
					.getSerializable("hotbean");
			if (hotbean == null || ListUtils.isEmpty(hotbean.get_hotpost())) {
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			} else {
				discoverHotAdapter.isRefresh(false);
				discoverHotAdapter.addData(hotbean);
			}
			// Only the load-more path dismisses the loading dialog; both paths stop the spinner.
			mActivity.dismissLoadingDialog();
			main_discover_hot_list.onRefreshComplete();
		}
	}

}
