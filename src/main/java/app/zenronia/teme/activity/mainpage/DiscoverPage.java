/*
 * Builds the discover screen: a ViewPager with HotPage at index 0 and CategoryPage at index 1, two
 * tab titles, a find-friends entry and a product-search button that is visible only while the hot
 * tab is active. findViewById creates the views, the adapter and the nested PageListener.
 * setListener then routes clicks on four views to onClick, and processLogic registers the fragment
 * on the default EventBus. Tab state is kept in step from two sides: onClick updates colours and
 * search visibility before moving the pager, and PageListener.onPageSelected does the same
 * whenever the selected page changes.
 */
package app.zenronia.teme.activity.mainpage;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseMainFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.discover.CategoryPage;
import app.zenronia.teme.activity.mainpage.discover.HotPage;
import app.zenronia.teme.activity.mainpage.discover.SearchFriendPage;
import app.zenronia.teme.activity.mainpage.discover.SearchProductPage;
import app.zenronia.teme.adapter.MyPageAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.ParcelPage;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.StringUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

public class DiscoverPage extends BaseMainFragment {

	private ViewPager main_discover_pager;

	private View title_discover_find_friends;// 查找好友
	private View title_discover_search;// 产品搜索

	private TextView title_discover_hot_tv;
	private TextView title_discover_category_tv;

	private HotPage hotPage;
	private CategoryPage categoryPage;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_main_discover, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_discover_find_friends = view.findViewById(R.id.title_discover_find_friends);
		title_discover_search = view.findViewById(R.id.title_discover_search);

		title_discover_hot_tv = (TextView) view.findViewById(R.id.title_discover_hot_tv);
		title_discover_category_tv = (TextView) view.findViewById(R.id.title_discover_category_tv);
		main_discover_pager = (ViewPager) view.findViewById(R.id.main_discover_pager);

		// This is the nested PageListener below, not the shared one; it also takes the search
		// button so it can hide it on the category tab.
		main_discover_pager.setOnPageChangeListener(new PageListener(mActivity, title_discover_hot_tv,
				title_discover_category_tv, title_discover_search));

		// 将页面添加到viewpager
		ArrayList<ParcelPage> parcelPages = new ArrayList<ParcelPage>();
		hotPage = new HotPage();
		categoryPage = new CategoryPage();

		// Insertion order fixes the indices that onClick and onPageSelected rely on: hotPage is 0
		// and categoryPage is 1.
		parcelPages.add(new ParcelPage("关注", hotPage));
		parcelPages.add(new ParcelPage("动态", categoryPage));

		MyPageAdapter adapter = new MyPageAdapter(mActivity.fragmentManager, mActivity, parcelPages);
		main_discover_pager.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_discover_find_friends:
			// 未登录则提示登录,否则跳转到查找好友页面
			if (StringUtils.isEmpty(TeMeApp.getInstance().getCurrentUser().getUid())) {
				TeMeApp.getInstance().showNeedLoginDialog(mActivity, null);
			} else {
				mActivity.gotoSubActivity(SubActivity.class, SearchFriendPage.class.getName(), null);
			}
			break;
		case R.id.title_discover_hot_tv:
			title_discover_hot_tv.setTextColor(mActivity.getResources().getColor(R.color.black));
			title_discover_category_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
			// Colours and search visibility are set here as well as in PageListener because
			// tapping the tab that is already current does not change the page, so onPageSelected
			// does not fire.
			title_discover_search.setVisibility(View.VISIBLE);
			main_discover_pager.setCurrentItem(0);
			mActivity.colseSoftInputMethod(title_discover_hot_tv);
			break;
		case R.id.title_discover_category_tv:
			title_discover_hot_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
			title_discover_category_tv.setTextColor(mActivity.getResources().getColor(R.color.black));
			title_discover_search.setVisibility(View.GONE);
			main_discover_pager.setCurrentItem(1);
			mActivity.colseSoftInputMethod(title_discover_category_tv);
			break;
		case R.id.title_discover_search:// 搜索
			mActivity.gotoSubActivity(SubActivity.class, SearchProductPage.class.getName(), null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		// All four views send their clicks to this fragment's onClick, which tells them apart by
		// view id; the fields must already be set by findViewById.
		title_discover_find_friends.setOnClickListener(this);
		title_discover_search.setOnClickListener(this);
		title_discover_hot_tv.setOnClickListener(this);
		title_discover_category_tv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// The guard keeps a repeated processLogic call from registering this instance twice on the
		// default EventBus, which would throw.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		event.getRequestCode();
	}

	/**
	 * Keeps the title colours and the search button in step with the swiped page. hotTitle is
	 * the title for index 0.
	 */
	class PageListener implements ViewPager.OnPageChangeListener {

		private Activity mActivity;
		private TextView hotTitle;
		private TextView categoryTitle;
		private View title_discover_search;

		public PageListener(Activity mActivity, TextView hotTitle, TextView categoryTitle, View title_discover_search) {
			this.mActivity = mActivity;
			this.hotTitle = hotTitle;
			this.categoryTitle = categoryTitle;
			this.title_discover_search = title_discover_search;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {

			// Any position other than 0 is treated as the category tab, so with two pages the
			// search button shows only on index 0.
			if (position == 0) {
				hotTitle.setTextColor(mActivity.getResources().getColor(R.color.black));
				categoryTitle.setTextColor(mActivity.getResources().getColor(R.color.gray));
				title_discover_search.setVisibility(View.VISIBLE);
			} else {
				hotTitle.setTextColor(mActivity.getResources().getColor(R.color.gray));
				categoryTitle.setTextColor(mActivity.getResources().getColor(R.color.black));
				title_discover_search.setVisibility(View.INVISIBLE);
			}
		}

	}
}
