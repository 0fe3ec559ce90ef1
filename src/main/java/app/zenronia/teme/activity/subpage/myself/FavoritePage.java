/*
 * Shows the current user's favoured posts from UserEngine1.getFavouredList, paged by page.
 * Pull-down reloads from page 1 and pull-up fetches the next page. processLogic registers for bus
 * events, attaches a PostListAdapter, opens a loading dialog and asks for page 1.
 * onEventMainThread matches each reply by request code and UserEngine1's TAG, then replaces or
 * appends the rows. Tapping a row opens ProductDetailPage for that post.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * 收藏页面
 */
public class FavoritePage extends BaseSubFragment {

	private PullToRefreshListView favorite_list;
	private View title_back_img;
	private PostListAdapter adapter;

	/**
	 * Separate codes tell a reload reply from a load-more reply on the shared bus.
	 */
	private int refresh_requestcode = 20025;
	private int load_requestcode = 20026;
	private int page = 1;
	private View emptyView = null;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
		return inflater.inflate(R.layout.page_sub_myself_favorite, container, false);
	}

	@Override
	protected void findViewById(View mParentView) {
		title_back_img = mParentView.findViewById(R.id.title_back_img);
		favorite_list = (PullToRefreshListView) mParentView.findViewById(R.id.favorite_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			// Closes the soft keyboard tied to the back button after the page is popped.
			mActivity.colseSoftInputMethod(title_back_img);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		/**
		 * 下拉加载回调
		 */
		favorite_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset before the request, so a reload always asks for page 1.
				page = 1;
				initData(refresh_requestcode);
			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request; e.g. with page 1 shown, pull-up asks for page 2.
				page++;
				initData(load_requestcode);
			}
		});
		favorite_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is lowered by one before indexing the adapter, so position
				// 1 reads item 0; a null item is ignored.
				TeMeProductDetail dataBean = adapter.getItem(position - 1);
				if (dataBean != null) {
					Bundle bundle = new Bundle();
					bundle.putString("post_id", dataBean.getPost_id());
					// The post id goes both into the bundle under "post_id" and into the extra
					// string argument.
					mActivity.changeSubFragment(FavoritePage.this, mActivity.fragment_content_id, ProductDetailPage.class.getName(), dataBean.getPost_id(), bundle);
				}

			}
		});

	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		adapter = new PostListAdapter(mActivity, this, false);
		favorite_list.setAdapter(adapter);
		// BOTH enables pull-down reloads and pull-up paging.
		favorite_list.setMode(PullToRefreshBase.Mode.BOTH);
		favorite_list.onRefreshComplete();
		mActivity.showLoadingDialog("");
		initData(refresh_requestcode);
	}

	private void initData(int requestCode) {
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		// Without a current user, no request is sent.
		if (user != null) {
			UserEngine1.getInstance().getFavouredList(mActivity, requestCode, user.getUid(), String.valueOf(page));
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == refresh_requestcode && event.getType().equals(UserEngine1.getInstance().TAG)) {
			List<TeMeProductDetail> dataBeans = (List<TeMeProductDetail>) event.getBundle().getSerializable("dataBeans");
			if (!ListUtils.isEmpty(dataBeans)) {
				favorite_list.removeEmptyView(emptyView);
				adapter.resetData(dataBeans);
				favorite_list.setAdapter(adapter);
			} else {
				((TextView) emptyView.findViewById(R.id.empty_hint_tv)).setText("收藏创意\n藏我所爱");
				// Detaching the adapter clears earlier rows, so the empty view with its hint
				// shows.
				favorite_list.setAdapter(null);
				favorite_list.setEmptyView(emptyView);
			}
			mActivity.dismissLoadingDialog();
			favorite_list.onRefreshComplete();
		} else if (requestCode == load_requestcode && event.getType().equals(UserEngine1.getInstance().TAG)) {
			List<TeMeProductDetail> dataBeans = (List<TeMeProductDetail>) event.getBundle().getSerializable("dataBeans");
			if (!ListUtils.isEmpty(dataBeans)) {
				// Load-more appends to the rows the adapter already holds, without reattaching it.
				adapter.addData(dataBeans);
			} else {
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			}

		}
		// Runs for every event this fragment receives, so the pull indicator ends after either
		// kind of reply.
		favorite_list.onRefreshComplete();
	}

}
