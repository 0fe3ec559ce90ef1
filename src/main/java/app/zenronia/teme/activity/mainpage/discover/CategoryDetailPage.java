/*
 * Shows the products of one creative-circle category, taken from the "teMeCategory" argument, in a
 * list that pulls both ways. Pull-down resets the page to 1 and pull-up moves to the next page;
 * both call initData, which asks OtherEngine.postlist for that page. The reply comes back through
 * EventBus to onEventMainThread, matched by request code, and either replaces or appends to the
 * adapter's data. A right-side drawer opens two filter pages. The search box hands its last
 * non-empty text to SearchProductPage.
 */
package app.zenronia.teme.activity.mainpage.discover;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.CategoryDetailAdapter;
import app.zenronia.teme.bean.CircleDynamicStateBean;
import app.zenronia.teme.bean.TeMeCategory;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.engine.OtherEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.view.common.ClearEditText;
import com.view.common.SimpleSideDrawer;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 
 * 创意圈分类详情页面
 * 
 */

public class CategoryDetailPage extends BaseSubFragment {

	private PullToRefreshListView main_discover_categoryr_detail_list;
	private ClearEditText search_et;
	private View title_back_img, title_right_tv, all_category_rl, search_all_rl;
	private TextView title_center_tv;
	private Button btn_search;
	CategoryDetailAdapter discoverCategoryAdapter;

	/**
	 * The two request codes must differ, because onEventMainThread uses them alone to tell a
	 * refresh reply from a load-more reply.
	 */
	private int refresh_requestcode = 100014;
	private int load_requestcode = 20044;
	/**
	 * One-based page number sent to postlist. After two pull-ups it is 3, and a pull-down sets it
	 * back to 1.
	 */
	private int pageNum = 1;

	private SimpleSideDrawer mNav;
	/**
	 * Holds the last non-empty search text. Emptying the field leaves the old value here, but the
	 * button that reads it is hidden then.
	 */
	private String keywowrds;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_main_discover_category_detail, container, false);
	}

	@Override
	protected void findViewById(View view) {
		// The drawer must get its behind view before the lookups below. all_category_rl and
		// search_all_rl live in that drawer content, not in the fragment's own view.
		mNav = new SimpleSideDrawer(mActivity);
		mNav.setRightBehindContentView(R.layout.discover_category_behind_right);

		main_discover_categoryr_detail_list = (PullToRefreshListView) view
				.findViewById(R.id.main_discover_categoryr_detail_list);
		title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		title_back_img = view.findViewById(R.id.title_back_img);
		title_right_tv = view.findViewById(R.id.title_right_tv);
		all_category_rl = mNav.findViewById(R.id.all_category_rl);
		search_all_rl = mNav.findViewById(R.id.search_all_rl);
		btn_search = (Button) view.findViewById(R.id.btn_search);
		search_et = (ClearEditText) view.findViewById(R.id.search_et);
		search_et.setHint("搜索创意圈作品(关键词)");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_category_rl:
			// The drawer is closed before switching pages, so it is not left open over the new
			// fragment.
			mNav.closeRightSide();
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					SearchFilterByCategory.class.getName(), null, false);
			break;
		case R.id.search_all_rl:
			mNav.closeRightSide();
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					SearchFilterByRange.class.getName(), null, false);
			break;
		case R.id.title_back_img:
			// The keyboard is closed before the page is popped, while its view is still attached.
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			break;
		case R.id.title_right_tv:
			mNav.toggleRightDrawer();
			break;
		case R.id.btn_search:
			mActivity.colseSoftInputMethod(btn_search);
			Bundle bundle_ = new Bundle();
			// Sends the cached keyword, not the field's current text, under the "key" extra.
			bundle_.putString("key", keywowrds);
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					SearchProductPage.class.getName(), bundle_);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		// These listeners use fields assigned in findViewById, so that method must have run first.
		title_back_img.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
		all_category_rl.setOnClickListener(this);
		search_all_rl.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// TextUtils.isEmpty is true for both null and zero-length text, and either one
				// hides the button.
				if (TextUtils.isEmpty(s)) {
					btn_search.setVisibility(View.GONE);
				} else {
					btn_search.setVisibility(View.VISIBLE);
					keywowrds = String.valueOf(s);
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
		main_discover_categoryr_detail_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A refresh always restarts at page 1, whatever the earlier pull-ups
						// reached.
						pageNum = 1;
						initData(refresh_requestcode);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum++;
						initData(load_requestcode);
					}
				});
	}

	@Override
	protected void processLogic() {
		// Registering an already-registered subscriber makes EventBus throw, so registration is
		// guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		discoverCategoryAdapter = new CategoryDetailAdapter(mActivity, this);
		// BOTH turns on pull-down and pull-up, which call the two OnRefreshListener2 methods.
		main_discover_categoryr_detail_list.setMode(PullToRefreshBase.Mode.BOTH);
		main_discover_categoryr_detail_list.setAdapter(discoverCategoryAdapter);
		main_discover_categoryr_detail_list.onRefreshComplete();
		initData(refresh_requestcode);
	}

	/**
	 * 初始化数据
	 */
	public void initData(int requestCode) {
		// A request is sent only when the arguments carry a TeMeCategory. The title is set again
		// from it on each call.
		Bundle arguments = getArguments();
		if (arguments != null) {
			mActivity.showLoadingDialog("");
			TeMeCategory teMeCategory = (TeMeCategory) arguments
					.getSerializable("teMeCategory");
			if (teMeCategory != null) {
				title_center_tv.setText(teMeCategory.getName());
				// The current time in milliseconds and the page number are both passed as strings.
				OtherEngine
						.getInstance()
						.postlist(
								mActivity,
								requestCode,
								"",
								teMeCategory.getCategory_id(),
								String.valueOf(System.currentTimeMillis()),
								String.valueOf(pageNum));
			}
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		// A reply must match both the request code and OtherEngine's TAG; other events are
		// ignored.
		if (requestCode == refresh_requestcode
				&& event.getType().equals(
						OtherEngine.getInstance().TAG)) {
			boolean success = event.getBundle().getBoolean("success");
			mActivity.dismissLoadingDialog();
			if (success) {
				ArrayList<TeMeProductDetail> teMeProductDetails = (ArrayList<TeMeProductDetail>) event
						.getBundle().getSerializable("teMeProductDetails");
				// A refresh replaces all rows with the new page.
				discoverCategoryAdapter.resetData(teMeProductDetails);
			}
			// The pull spinner is stopped whether or not the request succeeded.
			main_discover_categoryr_detail_list.onRefreshComplete();
		} else if ((requestCode == load_requestcode)
				&& event.getType().equals(
						OtherEngine.getInstance().TAG)) {
			CircleDynamicStateBean serializable = (CircleDynamicStateBean) event
					.getBundle().getSerializable("circleDynamicStateBean");
			boolean success = event.getBundle().getBoolean("success");
			mActivity.dismissLoadingDialog();
			if (success) {
				ArrayList<TeMeProductDetail> teMeProductDetails = (ArrayList<TeMeProductDetail>) event
						.getBundle().getSerializable("teMeProductDetails");
				// A load-more appends, so the rows build up across pages until the next pull-down.
				discoverCategoryAdapter.addData(teMeProductDetails);
			}
			main_discover_categoryr_detail_list.onRefreshComplete();
		}
	}

}
