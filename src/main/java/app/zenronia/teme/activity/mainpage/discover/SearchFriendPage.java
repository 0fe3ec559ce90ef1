/*
 * Searches users by name and lists the results. initdata shows a loading dialog, reads the current
 * user and, if there is one, starts search_person with a null query. btn_search repeats the
 * request with the text tracked by the TextWatcher. Replies reach onEventMainThread, which matches
 * them by request code and UserEngine's TAG. A successful SEARCH_USER reply replaces the adapter
 * data, and a failure is only logged.
 */
package app.zenronia.teme.activity.mainpage.discover;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.DiscoverSearchFriendAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.L;
import com.util.ListUtils;
import com.view.common.ClearEditText;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

public class SearchFriendPage extends BaseSubFragment {
	private PullToRefreshListView discover_relevance_friends_list;
	private DiscoverSearchFriendAdapter adapter;
	View title_back_img;
	private int GET_INTEREST_USER = 20042;// 请求代码---获取相关用户信息
	private int SEARCH_USER = 20043;// 请求代码---搜索用户信息
	private UserBean user;
	private Button btn_search;
	private ClearEditText search_et;
	/**
	 * Updated on every text change and null until the user first types.
	 */
	private String name;//搜索框中输入的文本

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_discover_search_friend, container, false);
	}

	@Override
	protected void findViewById(View view) {
		discover_relevance_friends_list = (PullToRefreshListView) view
				.findViewById(R.id.discover_relevance_friends_list);
		title_back_img = view.findViewById(R.id.title_back_img);
		btn_search = (Button) view.findViewById(R.id.btn_search);
		search_et = (ClearEditText) view.findViewById(R.id.search_et);
		search_et.setHint("搜索创意圈用户（名字/title）");
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		// 根据编辑框内容改变搜索按钮的显示状态-----------------------------------------------------------------------
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button is hidden while the box is empty, so a search can only start while
				// there is text.
				if (TextUtils.isEmpty(s)) {
					btn_search.setVisibility(View.GONE);
				} else {
					btn_search.setVisibility(View.VISIBLE);
				}
				name = String.valueOf(s);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			// The soft keyboard is closed before popping, so it does not stay open over the
			// previous page.
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			break;
		case R.id.btn_search:// 根据输入的字段获取相应的数据-----------------------------------------
			mActivity.showLoadingDialog("");
			UserEngine.getInstance().search_person(mActivity, SEARCH_USER,
					user.getUid(), name);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// 注册事件
		if (!EventBus.getDefault().isRegistered(SearchFriendPage.this)) {
			EventBus.getDefault().register(SearchFriendPage.this);
		}
		initdata();
	}

	private void initdata() {
		discover_relevance_friends_list.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new DiscoverSearchFriendAdapter(mActivity, this);
		discover_relevance_friends_list.setAdapter(adapter);
		// This dialog is closed in the SEARCH_USER branch of onEventMainThread.
		mActivity.showLoadingDialog("");
		user = TeMeApp.getInstance().getCurrentUser();
		if (user != null) {
			// The first request passes null as the name because nothing has been typed yet.
			UserEngine.getInstance().search_person(mActivity, SEARCH_USER,
					user.getUid(), null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*************************************************************** 事件响应 *************************************************************/
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();// 获取请求编号
		if (requestCode == GET_INTEREST_USER
				&& event.getType().equals(UserEngine.getInstance().TAG)) {
			// 设置相关用户信息-----------------------------------------------------
				ArrayList<UserBean> userlist = (ArrayList<UserBean>) event
						.getBundle().getSerializable("userlist");
				// An empty or missing list shows a hint empty view instead of changing the
				// adapter.
				if (!ListUtils.isEmpty(userlist)) {
					adapter.resetData(userlist);
				} else {
					View emptyView = View.inflate(mActivity,
							R.layout.empty_data_layout, null);
					TextView empty_hint_tv = (TextView) emptyView
							.findViewById(R.id.empty_hint_tv);
					empty_hint_tv.setText("可能感兴趣的人没有数据， \n推荐一些在我感兴趣类别内的活跃达人");
					discover_relevance_friends_list.setEmptyView(emptyView);
				}
			mActivity.dismissLoadingDialog();
		}
		// This is a separate if rather than else-if, but an event's request code can match only
		// one of the two branches.
		if (requestCode == SEARCH_USER
				&& event.getType().equals(UserEngine.getInstance().TAG)) {// 获取搜索后的用户信息
			mActivity.dismissLoadingDialog();
			boolean success = event.getBundle().getBoolean("success");
			if (success) {
				ArrayList<UserBean> userlist = (ArrayList<UserBean>) event
						.getBundle().getSerializable("userlist");
				// The whole adapter list is replaced, not appended to.
				adapter.resetData(userlist);
			} else {
				L.e("发现-->找人获取失败");
			}
			mActivity.dismissLoadingDialog();
		}
	}

}
