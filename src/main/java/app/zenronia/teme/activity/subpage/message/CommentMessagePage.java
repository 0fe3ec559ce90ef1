/*
 * Shows the current user's comment messages in a pull-to-refresh list whose pages come from
 * OtherEngine1. A pull-down sets page to 1 and requests with refresh_requestcode. A pull-up
 * increments page and requests with load_requestcode. Results arrive later as EventMessage posts
 * on EventBus, and onEventMainThread tells them apart by request code and sender type, replacing
 * the rows on refresh and appending them on load. setListener and processLogic both use the views
 * that findViewById assigns, so findViewById has to run first.
 */
package app.zenronia.teme.activity.subpage.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.MessagePage;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.adapter.CommentMessageAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeSupportBean;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.PromptManager;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.List;

public class CommentMessagePage extends BaseSubFragment {

	private CommentMessageAdapter adapter;

	private PullToRefreshListView message_comment_msg_list;

	private View title_back_img;

	/**
	 * The request codes tag each engine call so its response event can be matched back. They
	 * differ from the codes of the other message pages, so this page ignores responses meant for
	 * them.
	 */
	private int refresh_requestcode = 20033;
	private int load_requestcode = 20034;
	/**
	 * A 1-based page number sent with every request: a pull-down puts it back to 1, and a pull-up
	 * advances it before the request goes out.
	 */
	private int page = 1;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_comment_message, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		message_comment_msg_list = (PullToRefreshListView) view.findViewById(R.id.message_comment_msg_list);
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);

		message_comment_msg_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				initData(refresh_requestcode);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				initData(load_requestcode);
			}
		});

		message_comment_msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtract one because the list's header row takes position 0, so tapping the
				// first comment (position 1) reads adapter index 0.
				TeMeSupportBean data = (TeMeSupportBean) adapter.getItem(position - 1);
				if (data != null) {
					Bundle bundle = new Bundle();
					// The post id goes into the bundle and is also passed as a separate argument
					// to changeSubFragment, together with isFromComment set to true.
					bundle.putString("post_id", data.getPost_id());
					bundle.putBoolean("isFromComment", true);
					mActivity.changeSubFragment(CommentMessagePage.this, mActivity.fragment_content_id,
							ProductDetailPage.class.getName(), data.getPost_id(), bundle);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back_img:
				// The soft keyboard is closed before the fragment is popped off the back stack.
				mActivity.colseSoftInputMethod(title_back_img);
				popBackStack();
				break;
		}
	}

	@Override
	protected void processLogic() {
		// EventBus throws if the same subscriber registers twice, so this check keeps a repeated
		// processLogic call from failing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Only the refresh branch of onEventMainThread dismisses this dialog, and the first
		// request below reaches that branch because it uses refresh_requestcode.
		mActivity.showLoadingDialog("");

		adapter = new CommentMessageAdapter(mActivity);
		message_comment_msg_list.setMode(PullToRefreshBase.Mode.BOTH);
		message_comment_msg_list.setAdapter(adapter);
		message_comment_msg_list.onRefreshComplete();
		initData(refresh_requestcode);
	}

	private void initData(int requestCode) {
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		// With no current user nothing is requested, so no response event arrives to clear the
		// dialog or the refresh indicator.
		if (user != null) {
			OtherEngine1.getInstance().get_msg_comments(mActivity, requestCode, user.getUid(), String.valueOf(page));
			// MessagePage's comment-refresh event is posted with every request, on top of the one
			// posted when a refresh response arrives.
			EventBus.getDefault().post(new EventMessage(MessagePage.FRESH_COMMENT_CODE, MessagePage.TAG, null));
		}

	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		// Every EventMessage on the bus reaches this subscriber, so both the request code and the
		// sender TAG must match before the bundle is read.
		if (requestCode == refresh_requestcode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			EventBus.getDefault().post(new EventMessage(MessagePage.FRESH_COMMENT_CODE, MessagePage.TAG, null));
			List<TeMeSupportBean> dataBeans = (List<TeMeSupportBean>) event.getBundle().getSerializable("dataBeans");
			if (!ListUtils.isEmpty(dataBeans)) {
				adapter.resetData(dataBeans);
				// The adapter is set again because an earlier empty refresh detaches it with
				// setAdapter(null).
				message_comment_msg_list.setAdapter(adapter);
			} else {
				// An empty refresh detaches the adapter and shows a hint view instead of the old
				// rows.
				View emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
				((TextView) emptyView.findViewById(R.id.empty_hint_tv)).setText("还没有评论 \n快去发现和认领更多的作品吧");
				message_comment_msg_list.setAdapter(null);
				message_comment_msg_list.setEmptyView(emptyView);
			}
			mActivity.dismissLoadingDialog();
			message_comment_msg_list.onRefreshComplete();
		} else if (requestCode == load_requestcode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			List<TeMeSupportBean> dataBeans = (List<TeMeSupportBean>) event.getBundle().getSerializable("dataBeans");
			if (!ListUtils.isEmpty(dataBeans)) {
				adapter.addData(dataBeans);
			} else {
				// Undo the pull-up increment so the next pull-up asks for the same page again. For
				// example, if page 3 returns nothing, page goes back to 2 and the next pull-up
				// requests 3.
				page--;
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			}
			// The pull-up indicator is ended whether or not rows arrived.
			message_comment_msg_list.onRefreshComplete();
		}
	}
}
