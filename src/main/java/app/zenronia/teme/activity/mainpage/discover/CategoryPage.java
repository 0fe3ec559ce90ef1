/*
 * Shows the discover category list with its hot tags, plus a search box. initData builds the
 * adapter, turns pulling off and asks ProductEngine.getCategory once. The reply arrives at
 * onEventMainThread, matched by request code and engine tag, and fills the adapter on success;
 * failure is only logged. The search button and a list-item tap each open a page in a SubActivity.
 */
package app.zenronia.teme.activity.mainpage.discover;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.zenronia.teme.activity.base.BaseMainFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.adapter.DiscoverCategoryAdapter;
import app.zenronia.teme.bean.TeMeCategory;
import app.zenronia.teme.bean.TeMeTag;
import app.zenronia.teme.engine.ProductEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.L;
import com.view.common.ClearEditText;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 
 * 发现分类页面
 * 
 */

public class CategoryPage extends BaseMainFragment {

	private PullToRefreshListView main_discover_categoryr_list;
	private ClearEditText search_et;
	private Button btn_search;
	private DiscoverCategoryAdapter discoverCategoryAdapter;
	/**
	 * Only replies carrying this code and ProductEngine's TAG are handled in onEventMainThread.
	 */
	private int GET_CATEGORY_REQUEST_CODE = 10006;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_main_discover_category, container, false);
	}

	@Override
	protected void findViewById(View view) {
		main_discover_categoryr_list = (PullToRefreshListView) view
				.findViewById(R.id.main_discover_categoryr_list);
		btn_search = (Button) view.findViewById(R.id.btn_search);
		search_et = (ClearEditText) view.findViewById(R.id.search_et);
		search_et.setHint("搜索创意圈作品(关键词)");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			Bundle bundle = new Bundle();
			// Reads the field's text at the moment of the click, so no cached keyword is needed.
			bundle.putString("key", search_et.getText().toString());
			mActivity.gotoSubActivity(SubActivity.class,
					SearchProductPage.class.getName(), bundle);
			// The keyboard is closed after the sub activity has been started.
			mActivity.colseSoftInputMethod(btn_search);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		main_discover_categoryr_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens CategoryDetailPage in a SubActivity. The clicked position and id
						// are not used here.
						mActivity.gotoSubActivity(SubActivity.class,
								CategoryDetailPage.class.getName(), null);
					}
				});
		btn_search.setOnClickListener(this);
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button is shown only while the field holds text, so a search never starts
				// from an empty field.
				if (TextUtils.isEmpty(s)) {
					btn_search.setVisibility(View.GONE);
				} else {
					btn_search.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void processLogic() {
		// Guarded because EventBus throws when the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initData();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// A new adapter is made on every call, so data from an earlier call is dropped until the
		// reply arrives.
		discoverCategoryAdapter = new DiscoverCategoryAdapter(mActivity);
		// DISABLED turns pulling off, so this list reloads only when initData runs.
		main_discover_categoryr_list.setMode(PullToRefreshBase.Mode.DISABLED);
		main_discover_categoryr_list.setAdapter(discoverCategoryAdapter);
		main_discover_categoryr_list.onRefreshComplete();
		ProductEngine.getInstance().getCategory(mActivity,
				GET_CATEGORY_REQUEST_CODE, true);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == GET_CATEGORY_REQUEST_CODE && event.getType().equals(ProductEngine.getInstance().TAG)) {
			boolean success = event.getBundle().getBoolean("success");
			if (success) {
				ArrayList<TeMeCategory> category = (ArrayList<TeMeCategory>) event
						.getBundle().getSerializable("category");
				// Categories come under the "category" key and hot tags under "hot_tag". Both go
				// to the adapter together.
				ArrayList<TeMeTag> teMeTags = (ArrayList<TeMeTag>) event.getBundle().getSerializable("hot_tag");
				discoverCategoryAdapter.resetData(category,teMeTags);
			} else {
				// On failure the adapter keeps what it had, which is empty just after initData.
				L.e("发现-->分类信息获取失败");
			}
		}
	}
}
