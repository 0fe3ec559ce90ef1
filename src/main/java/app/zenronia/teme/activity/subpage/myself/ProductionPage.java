/*
 * Shows the current user's posts in a pull-to-refresh list that can be pulled in both directions,
 * and opens a post's detail page when a row is tapped. Pulling down resets pageNo to 1 and asks
 * for that page under the refresh request code. Pulling up raises pageNo and asks under the load
 * request code. Both requests go through initData. The answers come back as bus events that
 * onEventMainThread sorts by request code: a refresh replaces the list or shows the empty view,
 * and a load appends rows or shows a toast.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.adapter.PostListAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.PromptManager;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.List;

public class ProductionPage extends BaseSubFragment {
	private PostListAdapter adapter;
	private PullToRefreshListView product_list;
	private View title_back_img;
	// 刷新的 requestcode
	private int refresh_requestcode = 20029;
	// 加载更多的 requestcode
	private int load_requestcode = 20030;
	// 页的标记
	private int pageNo = 1;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		// The empty view is built here, before any data arrives, so the empty branch of
		// onEventMainThread can fill in its hint text.
		emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
		return inflater.inflate(R.layout.listview_myself_zuopin,
		        container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = (ImageView) view.findViewById(R.id.title_back_img);
		product_list = (PullToRefreshListView) view.findViewById(R.id.product_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		product_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				initData(refresh_requestcode);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = pageNo + 1;
				initData(load_requestcode);
			}
		});
		product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list counts one leading row before the adapter's first item, so tapped
				// position 1 reads adapter item 0.
				TeMeProductDetail data = adapter.getItem(position - 1);
				if (data != null) {
					Bundle bundle = new Bundle();
					bundle.putString("post_id", data.getPost_id());
					mActivity.changeSubFragment(ProductionPage.this, mActivity.fragment_content_id,
					        ProductDetailPage.class.getName(), data.getPost_id(), bundle);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new PostListAdapter(mActivity, this,false);
		product_list.setAdapter(adapter);
		// BOTH enables pull-down and pull-up, which the two callbacks in setListener depend on.
		product_list.setMode(PullToRefreshBase.Mode.BOTH);
		product_list.onRefreshComplete();
		mActivity.showLoadingDialog("");
		initData(refresh_requestcode);
	}

	private View emptyView = null;

	private void initData(int requestCode) {
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		if (user != null) {
			// No request is sent when there is no current user.
			UserEngine1.getInstance().get_my_post(mActivity, requestCode, user.getUid(), String.valueOf(pageNo));
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == refresh_requestcode
		        && event.getType().equals(UserEngine1.getInstance().TAG)) {
			List<TeMeProductDetail> dataBeans = (List<TeMeProductDetail>) event.getBundle().getSerializable(
					"dataBeans");
			if (!ListUtils.isEmpty(dataBeans)) {
				product_list.removeEmptyView(emptyView);
				adapter.resetData(dataBeans);
				// The adapter is set again because an empty refresh replaces it with null.
				product_list.setAdapter(adapter);
			} else {
				TextView empty_hint_tv = (TextView) emptyView.findViewById(R.id.empty_hint_tv);
				empty_hint_tv.setText("没有作品 \n快去认领自己的作品吧");
				product_list.setAdapter(null);
				product_list.setEmptyView(emptyView);
			}
			mActivity.dismissLoadingDialog();
			product_list.onRefreshComplete();
		} else if (requestCode == load_requestcode
		        && event.getType().equals(UserEngine1.getInstance().TAG)) {
			List<TeMeProductDetail> dataBeans = (List<TeMeProductDetail>) event.getBundle().getSerializable(
					"dataBeans");
			if (!ListUtils.isEmpty(dataBeans)) {
				adapter.addData(dataBeans);
			} else {
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			}
		}
		mActivity.dismissLoadingDialog();
		product_list.onRefreshComplete();
	}
}
