/*
 * Shows the current user's posts in a pull-to-refresh list, one page at a time. Pulling down
 * resets to page 1 and requests with the refresh code, and pulling up advances the page and
 * requests with the load code. Replies arrive in onEventMainThread and are told apart by request
 * code: a refresh replaces the adapter's data or shows the empty view, while a load appends rows.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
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

public class PostListPage extends BaseSubFragment {
	private View title_back_img;
	private PullToRefreshListView post_list;
	private PostListAdapter adapter;
	/**
	 * The two codes decide whether a reply replaces the list or appends to it.
	 */
	private int refresh_requestcode = 20027;
	private int load_requestcode = 20028;
	/**
	 * The page number starts at 1 and is sent to the server as a string.
	 */
	private int pageNo = 1;
	private View emptyView = null;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		// Inflated once and reused whenever a refresh returns no posts.
		emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
		return inflater.inflate(R.layout.page_sub_myself_post, container,
				false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		post_list = (PullToRefreshListView) view.findViewById(R.id.post_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			mActivity.colseSoftInputMethod(title_back_img);
			break;

		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		post_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNo = 1;
						initData(refresh_requestcode);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The counter is raised before the request and lowered again when the
						// page comes back empty or fails.
						pageNo++;
						initData(load_requestcode);
					}
				});
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new PostListAdapter(mActivity, this,true);
		post_list.setAdapter(adapter);
		// BOTH enables pull-down refresh and pull-up paging.
		post_list.setMode(PullToRefreshBase.Mode.BOTH);
		post_list.onRefreshComplete();

		mActivity.showLoadingDialog("");
		// The first load uses the refresh code, so its reply goes through the replace branch,
		// which dismisses this loading dialog.
		initData(refresh_requestcode);
	}

	/**
	 * 获取数据
	 */
	private void initData(int requestcode) {
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		if (user != null) {
			// With no current user no request is made.
			UserEngine1.getInstance().getUserPostList(mActivity, requestcode,
					user.getUid(), user.getCategory_id(), null,
					String.valueOf(pageNo));
		}
	}

	/* 接受eventbus */
	@Override
	public void onEventMainThread(EventMessage msg) {
		int requestCode = msg.getRequestCode();
		if (requestCode == refresh_requestcode && msg.getType().equals(UserEngine1.getInstance().TAG)) {
			List<TeMeProductDetail> dataBeans = (List<TeMeProductDetail>) msg
					.getBundle().getSerializable("dataBeans");
			if (!ListUtils.isEmpty(dataBeans)) {
				// The empty branch clears the adapter, so the view is removed and the adapter set
				// again before rows can show.
				post_list.removeEmptyView(emptyView);
				adapter.resetData(dataBeans);
				post_list.setAdapter(adapter);
			}else {
				 ((TextView) emptyView.findViewById(R.id.empty_hint_tv)).setText("总有一个创意值得你去发现");
				post_list.setAdapter(null);
				post_list.setEmptyView(emptyView);
			}
			mActivity.dismissLoadingDialog();
			post_list.onRefreshComplete();
		}else if (requestCode == load_requestcode && msg.getType().equals(UserEngine1.getInstance().TAG)) {
			List<TeMeProductDetail> dataBeans = (List<TeMeProductDetail>) msg
					.getBundle().getSerializable("dataBeans");
			if (!ListUtils.isEmpty(dataBeans)) {
				adapter.addData(dataBeans);
			}else {
				// Example: on page 3, a pull-up asks for page 4; an empty reply puts the counter
				// back to 3, so the next pull-up asks for page 4 again.
				pageNo--;
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			}
		}
		// Runs for every event this page receives, stopping the refresh indicator after either
		// kind of reply.
		post_list.onRefreshComplete();
	}
}
