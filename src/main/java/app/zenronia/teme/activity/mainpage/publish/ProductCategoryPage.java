/*
 * Lets the user pick a product category and hands the chosen one back to the page that opened this
 * one. processLogic registers this page on the EventBus, binds an empty adapter, shows a loading
 * dialog and asks ProductEngine for the categories. The reply arrives in onEventMainThread, which
 * fills that same adapter. The item listener reads the tapped row back from the adapter, so rows
 * only exist after a successful reply.
 */
package app.zenronia.teme.activity.mainpage.publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.PublishCategoryAdapter;
import app.zenronia.teme.bean.TeMeCategory;
import app.zenronia.teme.engine.ProductEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.L;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 发布商品-选择类别
 * Lists the categories from ProductEngine.getCategory; a tapped row goes back to the opener under
 * "category".
 */
public class ProductCategoryPage extends BaseSubFragment {
	/**
	 * Ties the engine's reply to this page. Events with another request code or another type are
	 * ignored.
	 */
	private int GET_CATEGORY_REQUEST_CODE = 20010;

	private View title_back_img;
	private ListView category_lv;
	private PublishCategoryAdapter adapter;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_publish_product_category, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		category_lv = (ListView) view.findViewById(R.id.category_lv);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The cast relies on the adapter holding the TeMeCategory list that resetData put
				// into it.
				bundle.putSerializable("category", (TeMeCategory) adapter.getItem(position));
				popBackStack(bundle, true);
			}
		});
	}

	@Override
	protected void processLogic() {
		// The guard keeps a second run of processLogic from registering the same page twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new PublishCategoryAdapter(mActivity);
		category_lv.setAdapter(adapter);
		mActivity.showLoadingDialog("正在加载,请稍候");
		ProductEngine.getInstance().getCategory(mActivity, GET_CATEGORY_REQUEST_CODE, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == GET_CATEGORY_REQUEST_CODE && event.getType().equals(ProductEngine.getInstance().TAG)) {
			mActivity.dismissLoadingDialog();
			// On failure the dialog still closes, but the list keeps its old rows (none on the
			// first load) and only a log line is written.
			if (event.getBundle().getBoolean("success")) {
				adapter.resetData((ArrayList<TeMeCategory>) event.getBundle().getSerializable("category"));
			} else {
				L.e("发布-->类别获取失败");
			}
		}
	}
}
