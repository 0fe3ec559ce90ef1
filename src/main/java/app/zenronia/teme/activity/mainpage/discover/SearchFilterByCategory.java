/*
 * Lets the user pick a category filter and hands the choice back to the previous fragment.
 * processLogic builds the adapter with the earlier "chooseFilter" argument. initData then uses the
 * app's cached category list when it is not empty. Otherwise it asks ProductEngine and waits for
 * the reply in onEventMainThread. Both paths put a "全部类型" entry with category_id "0" at the top. A
 * tapped row pops the back stack with its TeMeCategory under "temeCategory".
 */
package app.zenronia.teme.activity.mainpage.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.SearchFilterAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeCategory;
import app.zenronia.teme.engine.ProductEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * @Description: 探索页面：按类型筛选
 * 
 */
public class SearchFilterByCategory extends BaseSubFragment {

	ImageView title_back_img;
	PullToRefreshListView search_filter_by_category_list;
	SearchFilterAdapter searchFilterAdapter;
	/**
	 * Passed to getCategory through initData and compared with each event's request code together
	 * with ProductEngine's TAG.
	 */
	private int GET_CATEGORY_REQUEST_CODE = 100012;

	/**
	 * 加载界面布局
	 */
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.search_filter_by_category_layout, container, false);
	}

	/**
	 * 找到界面控件
	 */
	@Override
	protected void findViewById(View view) {
		title_back_img = (ImageView) view.findViewById(R.id.title_back_img);
		search_filter_by_category_list = (PullToRefreshListView) view
				.findViewById(R.id.search_filter_by_category_list);
	}

	/**
	 * 界面点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			// The back button pops with an empty Bundle, so no "temeCategory" entry is returned.
			popBackStack(new Bundle(), false);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		search_filter_by_category_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("temeCategory",
								searchFilterAdapter.getItem(position - 1));
						popBackStack(bundle, false);

					}
				});
	}

	/**
	 * 处理逻辑
	 */
	@Override
	protected void processLogic() {
		// 注册事件
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Bundle arguments = getArguments();
		TeMeCategory chooseFilter = null;
		if (arguments != null) {
			chooseFilter = (TeMeCategory) arguments
					.getSerializable("chooseFilter");
		}
		searchFilterAdapter = new SearchFilterAdapter(mActivity, chooseFilter);
		search_filter_by_category_list.setMode(PullToRefreshBase.Mode.DISABLED);
		search_filter_by_category_list.setAdapter(searchFilterAdapter);
		search_filter_by_category_list.onRefreshComplete();
		initData(GET_CATEGORY_REQUEST_CODE);
	}

	public void initData(int requestCode) {
		ArrayList<TeMeCategory> teMeCategories = TeMeApp.getInstance()
				.getTeMeCategories();
		// clone() makes a shallow copy, so inserting the "全部类型" entry leaves the cached app list
		// unchanged.
		ArrayList<TeMeCategory> _teMeCategories = (ArrayList<TeMeCategory>) teMeCategories
				.clone();
		// A cached list fills the adapter at once; an empty cache shows the loading dialog and
		// waits for the ProductEngine reply.
		if (!ListUtils.isEmpty(teMeCategories)) {
			TeMeCategory teMeCategory = new TeMeCategory();
			teMeCategory.setName("全部类型");
			teMeCategory.setChoose(false);
			teMeCategory.setCategory_id("0");
			_teMeCategories.add(0, teMeCategory);
			searchFilterAdapter.resetData(_teMeCategories);
		} else {
			mActivity.showLoadingDialog("");
			ProductEngine.getInstance().getCategory(mActivity, requestCode,
					false);
		}
	}

	/**
	 * 接收消息的方法
	 */
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == GET_CATEGORY_REQUEST_CODE
				&& event.getType()
						.equals(ProductEngine.getInstance().TAG)) {
			boolean success = event.getBundle().getBoolean("success");
			if (success) {
				ArrayList<TeMeCategory> category = (ArrayList<TeMeCategory>) event
						.getBundle().getSerializable("category");
				// A missing or empty reply becomes an empty list, so "全部类型" still appears as the
				// only row.
				if (ListUtils.isEmpty(category)) {
					category = new ArrayList<TeMeCategory>();
				}
				TeMeCategory teMeCategory = new TeMeCategory();
				teMeCategory.setName("全部类型");
				teMeCategory.setChoose(false);
				teMeCategory.setCategory_id("0");
				category.add(0, teMeCategory);
				searchFilterAdapter.resetData(category);
			} else {
				// On failure the list gets an error empty view instead of rows.
				View emptyView = View.inflate(mActivity,
						R.layout.empty_data_layout, null);
				TextView empty_hint_tv = (TextView) emptyView
						.findViewById(R.id.empty_hint_tv);
				empty_hint_tv.setText("出错了 \n 没有获取到分类信息");
				search_filter_by_category_list.setEmptyView(emptyView);
			}
			// The dialog is closed on both success and failure.
			mActivity.dismissLoadingDialog();
		}
	}

}
