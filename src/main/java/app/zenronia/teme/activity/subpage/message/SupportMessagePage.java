/*
 * Shows the current user's support messages in a pull-to-refresh list, with pages fetched through
 * OtherEngine1.get_msg_support. A pull-down resets page to 1 and sends refresh_requestcode. A
 * pull-up advances page and sends load_requestcode. onEventMainThread matches each EventBus
 * response by request code and sender TAG, then replaces the rows on refresh or appends them on
 * load. Tapping a row opens ProductDetailPage for that row's post. processLogic registers the
 * subscriber, builds the adapter and starts the first refresh, using the views that findViewById
 * assigned.
 */
package app.zenronia.teme.activity.subpage.message;

import android.content.Intent;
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
import app.zenronia.teme.adapter.SupportMessageAdapter;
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

public class SupportMessagePage extends BaseSubFragment {

	private SupportMessageAdapter supportMessageAdapter;

	private PullToRefreshListView message_support_msg_friends_list;

	private View title_back_img;

	/**
	 * These request codes are distinct from the comment and system message pages' codes, so each
	 * page reacts only to its own engine responses.
	 */
	private int refresh_requestcode = 20031;
	private int load_requestcode = 20032;
	/**
	 * A 1-based page counter. It is reset on pull-down and incremented before each pull-up
	 * request.
	 */
	private int page = 1;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_support_message, container, false);
	}

	@Override
	protected void findViewById(View view) {
		message_support_msg_friends_list = (PullToRefreshListView) view
				.findViewById(R.id.message_support_msg_friends_list);
		title_back_img = view.findViewById(R.id.title_back_img);
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);

		message_support_msg_friends_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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

		message_support_msg_friends_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh header takes position 0
				TeMeSupportBean data = supportMessageAdapter.getItem(position - 1);
				// Only a non-null item opens the detail page, and the post id is passed both in
				// the bundle and as a separate argument.
				if (data != null) {
					Bundle bundle = new Bundle();
					bundle.putString("post_id", data.getPost_id());
					mActivity.changeSubFragment(SupportMessagePage.this, mActivity.fragment_content_id,
							ProductDetailPage.class.getName(), data.getPost_id(), bundle);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back_img:
				// The soft keyboard is closed before the back stack is popped.
				mActivity.colseSoftInputMethod(title_back_img);
				popBackStack();
				break;
		}

	}

	@Override
	protected void processLogic() {
		// The guard avoids the exception EventBus throws when the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// This dialog is dismissed only by the refresh branch of onEventMainThread, which the
		// initial refresh_requestcode request below reaches.
		mActivity.showLoadingDialog("");

		supportMessageAdapter = new SupportMessageAdapter(mActivity);
		message_support_msg_friends_list.setMode(PullToRefreshBase.Mode.BOTH);
		message_support_msg_friends_list.setAdapter(supportMessageAdapter);
		message_support_msg_friends_list.onRefreshComplete();
		initData(refresh_requestcode);
	}

	private void initData(int requestCode) {
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		// Without a current user no request is sent, and so no response ever clears the dialog or
		// refresh indicator. Unlike the comment page, nothing is posted to MessagePage here; that
		// happens only when a refresh response arrives.
		if (user != null) {
			OtherEngine1.getInstance().get_msg_support(mActivity, requestCode, user.getUid(), String.valueOf(page));
		}
	}

	/**
	 * This override only delegates to the base class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		// All EventMessage posts reach this method, so both the request code and the engine's TAG
		// must match before the bundle's dataBeans are read.
		if (requestCode == refresh_requestcode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			// MessagePage's support-refresh event is posted for each refresh response, whether or
			// not it holds rows.
			EventBus.getDefault().post(new EventMessage(MessagePage.FRESH_SUPPORT_CODE, MessagePage.TAG, null));
			List<TeMeSupportBean> dataBeans = (List<TeMeSupportBean>) event.getBundle().getSerializable("dataBeans");
			if (!ListUtils.isEmpty(dataBeans)) {
				supportMessageAdapter.resetData(dataBeans);
				// The adapter is set again because an earlier empty refresh may have detached it
				// with setAdapter(null).
				message_support_msg_friends_list.setAdapter(supportMessageAdapter);
			} else {
				// An empty refresh swaps the list for a hint view, and the adapter is removed so
				// no old rows remain.
				View emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
				((TextView) emptyView.findViewById(R.id.empty_hint_tv)).setText("还没有赞 \n快去发现和认领更多的作品吧");
				message_support_msg_friends_list.setAdapter(null);
				message_support_msg_friends_list.setEmptyView(emptyView);
			}
			mActivity.dismissLoadingDialog();
			message_support_msg_friends_list.onRefreshComplete();
		} else if (requestCode == load_requestcode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			List<TeMeSupportBean> dataBeans = (List<TeMeSupportBean>) event.getBundle().getSerializable("dataBeans");
			if (!ListUtils.isEmpty(dataBeans)) {
				supportMessageAdapter.addData(dataBeans);
			} else {
				// The pull-up increment is undone so the same page is requested next time. For
				// example, page 4 coming back empty leaves page at 3, and the next pull-up asks
				// for 4 again.
				page--;
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			}
			// The pull-up indicator is ended in both outcomes.
			message_support_msg_friends_list.onRefreshComplete();
		}
	}
}
