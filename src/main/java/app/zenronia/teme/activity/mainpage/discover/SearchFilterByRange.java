/*
 * Offers a fixed set of five search-scope choices and hands the picked one back to the previous
 * fragment. It works like the category picker, but it uses no network request and no EventBus.
 * initData builds the entries locally as TeMeCategory objects with category_id "1" through "5". A
 * tapped row returns its entry under "temeCategory", and the back button returns an empty Bundle.
 */
package app.zenronia.teme.activity.mainpage.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.SearchFilterAdapter;
import app.zenronia.teme.bean.TeMeCategory;

import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * @Description: 发现页面 ：搜索范围选择
 * 
 */
public class SearchFilterByRange extends BaseSubFragment {

	ImageView title_back_img;
	PullToRefreshListView search_filter_by_range_list;
	SearchFilterAdapter searchFilterAdapter;

	/**
	 * 加载界面布局
	 */
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_search_filter_by_range_layout, container, false);
	}

	/**
	 * 找到界面控件
	 */
	@Override
	protected void findViewById(View view) {
		title_back_img = (ImageView) view.findViewById(R.id.title_back_img);
		search_filter_by_range_list = (PullToRefreshListView) view
				.findViewById(R.id.search_filter_by_range_list);
	}

	/**
	 * 界面点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			// An empty Bundle means no "temeCategory" entry goes back to the caller.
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
		search_filter_by_range_list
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
		Bundle arguments = getArguments();
		TeMeCategory chooseFilter = null;
		if (arguments != null) {
			chooseFilter = (TeMeCategory) arguments
					.getSerializable("chooseFilter");
		}
		// chooseFilter stays null when there are no arguments; either way it goes to the adapter
		// unchanged.
		searchFilterAdapter = new SearchFilterAdapter(mActivity, chooseFilter);
		search_filter_by_range_list.setMode(PullToRefreshBase.Mode.DISABLED);
		search_filter_by_range_list.setAdapter(searchFilterAdapter);
		search_filter_by_range_list.onRefreshComplete();
		initData();
	}

	/**
	 * The ids follow list order, "1" for 搜索全部 through "5" for 搜索认领人. Every entry starts with
	 * choose set to false, and resetData replaces whatever the adapter held.
	 */
	public void initData() {
		ArrayList<TeMeCategory> teMeCategories = new ArrayList<TeMeCategory>();

		TeMeCategory teMeCategory = new TeMeCategory();
		teMeCategory.setName("搜索全部");
		teMeCategory.setChoose(false);
		teMeCategory.setCategory_id("1");
		teMeCategories.add(teMeCategory);

		teMeCategory = new TeMeCategory();
		teMeCategory.setName("搜索标题");
		teMeCategory.setChoose(false);
		teMeCategory.setCategory_id("2");
		teMeCategories.add(teMeCategory);

		teMeCategory = new TeMeCategory();
		teMeCategory.setName("搜索品牌");
		teMeCategory.setChoose(false);
		teMeCategory.setCategory_id("3");
		teMeCategories.add(teMeCategory);

		teMeCategory = new TeMeCategory();
		teMeCategory.setName("搜索标签");
		teMeCategory.setChoose(false);
		teMeCategory.setCategory_id("4");
		teMeCategories.add(teMeCategory);

		teMeCategory = new TeMeCategory();
		teMeCategory.setName("搜索认领人");
		teMeCategory.setChoose(false);
		teMeCategory.setCategory_id("5");
		teMeCategories.add(teMeCategory);
		
		searchFilterAdapter.resetData(teMeCategories);
	}

}
