/*
 * Shows system messages for the current user in a pull-to-refresh list, with pages fetched by
 * pageNum through OtherEngine1.get_sysmsg. A pull-down resets pageNum to 1 under
 * refresh_requestcode. A pull-up advances it under load_requestcode. onEventMainThread reads the
 * success flag and the tmlist list from each matching EventBus response, replacing rows on refresh
 * and appending them on load.
 */
package app.zenronia.teme.activity.subpage.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.MessagePage;
import app.zenronia.teme.adapter.SystemMsgAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeMessgaeBean;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 系统消息
 * 
 */
public class SystemMsgPage extends BaseSubFragment {

	private PullToRefreshListView		message_list;
	private SystemMsgAdapter			adapter;
	private View						title_back_img;

	/**
	 * A 1-based page number: pull-down sets it to 1, and pull-up increments it before requesting.
	 */
	private int							pageNum				= 1;

	/**
	 * These request codes differ from those of the comment and support pages, so responses for
	 * those pages are ignored here.
	 */
	private int							refresh_requestcode	= 20056;
	private int							load_requestcode	= 20057;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub__message_sys, container, false);
	}

	@Override
	protected void findViewById(View view) {
		message_list = (PullToRefreshListView) view.findViewById(R.id.message_list);
		title_back_img = view.findViewById(R.id.title_back_img);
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
		// Clicks on the list itself also go to onClick, where any id other than the back button
		// falls through to default and does nothing.
		message_list.setOnClickListener(this);
		title_back_img.setOnClickListener(this);

		message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				initData(refresh_requestcode);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum++;
				initData(load_requestcode);
			}
		});

	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new SystemMsgAdapter(mActivity);
		message_list.setAdapter(adapter);
		message_list.setMode(PullToRefreshBase.Mode.BOTH);
		// Only the refresh branch of onEventMainThread dismisses this dialog, and the first
		// request uses refresh_requestcode, so its response reaches that branch.
		mActivity.showLoadingDialog("");
		initData(refresh_requestcode);
	}

	private void initData(int requestcode) {
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		// A request is sent only for a current user with a non-empty uid; otherwise no response
		// arrives to end the dialog or the refresh indicator.
		if (user != null && !TextUtils.isEmpty(user.getUid())) {
			OtherEngine1.getInstance().get_sysmsg(mActivity, requestcode, user.getUid(), pageNum + "");
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == refresh_requestcode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			// MessagePage's system-refresh event is posted for every refresh response, whatever
			// its success flag.
			EventBus.getDefault()
					.post(new EventMessage(MessagePage.FRESH_SYSTEM_CODE, MessagePage.TAG, null));
			// Bundle.getBoolean returns false when the key is missing, so a response without
			// "success" takes the failure path.
			Boolean success = event.getBundle().getBoolean("success");
			if (success) {
				ArrayList<TeMeMessgaeBean> tmlist = (ArrayList<TeMeMessgaeBean>) event.getBundle()
						.getSerializable("tmlist");
				// A failed or empty refresh keeps the rows already shown, since resetData is
				// called only with a non-empty list.
				if (!ListUtils.isEmpty(tmlist)) {
					adapter.resetData(tmlist, true);
				}
			}
			mActivity.dismissLoadingDialog();
			message_list.onRefreshComplete();
		} else if (requestCode == load_requestcode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			Boolean success = event.getBundle().getBoolean("success");
			if (success) {
				ArrayList<TeMeMessgaeBean> tmlist = (ArrayList<TeMeMessgaeBean>) event.getBundle()
						.getSerializable("tmlist");
				if (!ListUtils.isEmpty(tmlist)) {
					adapter.addData(tmlist);
				} else {
					// A successful but empty load shows a "no more data" toast, and a failed load
					// shows nothing.
					showToast("没有更多数据");
				}
			}
			// The pull-up indicator is completed whatever the outcome.
			message_list.onRefreshComplete();
		}
	}

}
