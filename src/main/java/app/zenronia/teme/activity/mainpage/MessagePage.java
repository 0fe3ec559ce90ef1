/*
 * Shows the user's chat list in a pull-to-refresh list topped by a header of four buttons that
 * open the support, comment, system and TCY message pages. processLogic registers on EventBus,
 * adds the header, attaches the adapter and starts a load behind a loading dialog. Later loads
 * come from a pull-down, from the fragment being shown again, or from an event. initData sends
 * requests through the engines, and the chat list reply arrives in onEventMainThread, which sorts
 * the records newest first and hands them to the adapter.
 */
package app.zenronia.teme.activity.mainpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.zenronia.teme.activity.base.BaseMainFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.message.ChatPage;
import app.zenronia.teme.activity.subpage.message.CommentMessagePage;
import app.zenronia.teme.activity.subpage.message.SupportMessagePage;
import app.zenronia.teme.activity.subpage.message.SystemMsgPage;
import app.zenronia.teme.activity.subpage.message.tcyMsg.TCYMainPage;
import app.zenronia.teme.adapter.MessageWeiXinAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeChatRecord;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine1;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.StringUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MessagePage extends BaseMainFragment {
	/**
	 * Tags the chat list request and identifies its reply in onEventMainThread.
	 */
	public static int getChatList_requestCode = 100019;

	public static int FRESH_SYSTEM_CODE = 20073;
	public static int FRESH_SUPPORT_CODE = 20082;
	public static int FRESH_COMMENT_CODE = 20083;
	public static int FRESH_t_msg_CODE = 20086;
	public static String TAG = "MessagePage";

	private PullToRefreshListView message_list;// listview

	private MessageWeiXinAdapter adapter;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_main_message, container, false);
	}

	@Override
	protected void findViewById(View view) {
		message_list = (PullToRefreshListView) view.findViewById(R.id.message_list);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.message_support_bt:
			mActivity.gotoSubActivity(SubActivity.class, SupportMessagePage.class.getName(), null);
			break;
		case R.id.message_comment_bt:
			mActivity.gotoSubActivity(SubActivity.class, CommentMessagePage.class.getName(), null);
			break;
		case R.id.message_system_bt:
			mActivity.gotoSubActivity(SubActivity.class, SystemMsgPage.class.getName(), null);
			break;
		case R.id.message_tcy_bt:
			mActivity.gotoSubActivity(SubActivity.class, TCYMainPage.class.getName(), null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {

		// list点击事件
		message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are treated as header rows, so the adapter index is position -
				// 2: a tap at position 2 opens the first record, and taps at 0 or 1 do nothing.
				if (position > 1) {
					TeMeChatRecord item = adapter.getItem(position - 2);

					Bundle bundle = new Bundle();
					UserBean userBean = new UserBean();

					userBean.setName(item.getName());
					userBean.setUid(item.getUid());
					userBean.setCompany_name(item.getCompany_name());
					userBean.setRole_name(item.getRole_name());
					userBean.setThumb_avatar(item.getThumb_avatar());
					bundle.putString("oid", item.getUid());
					bundle.putSerializable("userbean", userBean);

					// A record with an empty uid does not open ChatPage, even though its bundle
					// was built.
					if (!StringUtils.isEmpty(item.getUid())) {
						mActivity.gotoSubActivity(SubActivity.class, ChatPage.class.getName(), bundle);
					}
				}
			}
		});
		/**
		 * 刷新
		 */
		message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}

			// Left empty; processLogic sets PULL_FROM_START, so only pull-down refreshing is
			// enabled.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);

		// Reloads each time the fragment becomes visible again after being hidden.
		if (!hidden) {
			initData();
		}
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// 列表头: 赞、评论、系统消息、TCY消息的入口
		View header = View.inflate(mActivity, R.layout.page_main_message_header, null);
		for (int id : new int[] { R.id.message_support_bt, R.id.message_comment_bt, R.id.message_system_bt, R.id.message_tcy_bt }) {
			header.findViewById(id).setOnClickListener(this);
		}
		// The header is added before setAdapter because older ListView versions throw
		// IllegalStateException when a header is added after an adapter is set.
		message_list.getRefreshableView().addHeaderView(header);
		adapter = new MessageWeiXinAdapter(mActivity);
		message_list.setAdapter(adapter);
		message_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 初始化界面
		mActivity.showLoadingDialog("");
		// The loading dialog shown above is dismissed only when the chat list reply reaches
		// onEventMainThread.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// 获取用户信息
		OtherEngine1.getInstance().get_user_msg(mActivity, MySelfPage.GET_USER_MSG,
				TeMeApp.getInstance().getCurrentUser().getUid());

		// 消息列表
		UserEngine.getInstance().chat_list(mActivity, getChatList_requestCode,
				TeMeApp.getInstance().getCurrentUser().getUid());
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();

		// Only replies with UserEngine's TAG and the chat list code are handled here; the
		// user-message request in initData uses a different code and is not handled in this class.
		if (requestCode == getChatList_requestCode && event.getType().equals(UserEngine.getInstance().TAG)) { // 消息列表
			mActivity.dismissLoadingDialog();
			event.getBundle().getBoolean("success");
			message_list.onRefreshComplete();

			// 消息列表集合
			ArrayList<TeMeChatRecord> teMeChatRecords = (ArrayList<TeMeChatRecord>) event.getBundle().getSerializable(
					"teMeChatRecords");
			// A missing list becomes an empty one, so the adapter is cleared instead of keeping
			// stale rows.
			if (teMeChatRecords == null) {
				teMeChatRecords = new ArrayList<TeMeChatRecord>();
			}

			// 按聊天条目中最新消息的时间从新到旧排序
			Collections.sort(teMeChatRecords, new Comparator<TeMeChatRecord>() {
				@Override
				public int compare(TeMeChatRecord lhs, TeMeChatRecord rhs) {
					// Sorts in descending order by the time of the last entry in each record's
					// get_newmsg list: if rhs's last message is later, the result is positive and
					// lhs goes after rhs. Every record needs at least one message, because an
					// empty list gives index -1 and throws.
					return rhs.get_newmsg().get(rhs.get_newmsg().size() - 1).getTime()
							.compareTo(lhs.get_newmsg().get(lhs.get_newmsg().size() - 1).getTime());
				}
			});
			adapter.resetData(teMeChatRecords);
		} else if (requestCode == getChatList_requestCode && event.getType().equals(TAG)) {
			// An event carrying this page's own TAG and the chat list code only triggers a reload,
			// so other code can ask this page to refresh.
			initData();
		}
	}
}
