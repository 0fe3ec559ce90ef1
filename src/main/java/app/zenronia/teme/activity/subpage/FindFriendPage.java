/*
 * Shows users suggested for the current user and lets them search users by name, with a row that
 * opens the phone contacts page. processLogic registers this page on the default EventBus,
 * attaches the adapter and asks UserEngine for suggested users. Each reply comes back to
 * onEventMainThread as an EventMessage and is matched by its request code and the engine's TAG.
 * Typing shows or hides the search button and keeps the text in name. The button sends that text
 * with the uid held in user, which initdata sets, so a search depends on processLogic having run
 * first.
 */
package app.zenronia.teme.activity.subpage;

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
import app.zenronia.teme.adapter.CircleMaybeInterestedFriendAdapter;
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

/**
 * @description 查找好友
 *  
 */
public class FindFriendPage extends BaseSubFragment {

	View title_back_img;
	private PullToRefreshListView relevance_friends_list;
	private CircleMaybeInterestedFriendAdapter adapter;
	private View mobile_contacts_rl;
	private Button btn_search; //搜索按钮
	/**
	 * Set on every text change to the box's whole current text, so it holds what is shown when the
	 * button is tapped.
	 */
	private String name; //搜索输入的名字
	private ClearEditText search_et;
	/**
	 * Each UserEngine call is tagged with one of these two codes so onEventMainThread can tell the
	 * suggestion reply from the search reply; the two values must stay different.
	 */
	private int GET_INTEREST_USER=20015;	
	private int SEARCH_USER=20016;
	/**
	 * Filled in initdata from the app's current user; it stays null when no one is logged in, and
	 * then no suggestion request is sent.
	 */
	private UserBean user;
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_find_friend, container, false);
	}

	@Override
	protected void findViewById(View view) {
		relevance_friends_list = (PullToRefreshListView) view
				.findViewById(R.id.relevance_friends_list);
		mobile_contacts_rl = view.findViewById(R.id.mobile_contacts_rl);
		title_back_img=view.findViewById(R.id.title_back_img);
		btn_search=(Button) view.findViewById(R.id.btn_search);
		search_et=(ClearEditText) view.findViewById(R.id.search_et);
		search_et.setHint("搜索创意圈用户(名字/title)");
	}

	@Override
	protected void setListener() {
		mobile_contacts_rl.setOnClickListener(this);
		title_back_img.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The button is shown only while the box holds text, so a search cannot start from
				// an empty box through the button.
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
			// 返回
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			break;
		case R.id.btn_search:
			//点击搜索,联网数据
			mActivity.showLoadingDialog("");
			// The loading dialog stays up until the SEARCH_USER reply reaches onEventMainThread,
			// which dismisses it.
			UserEngine.getInstance().search_person(mActivity, SEARCH_USER,user.getUid(),
					name);
			break;
		case R.id.mobile_contacts_rl:
			// 手机联系人
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					MobileContactsPage.class.getName(), null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// EventBus throws if an object registers twice, so registration is skipped when this page
		// is already registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initdata();
	}

	private void initdata() { 
		// Pull-to-refresh is off; the list changes only when an engine reply resets the adapter.
		relevance_friends_list.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new CircleMaybeInterestedFriendAdapter(mActivity, this);
		relevance_friends_list.setAdapter(adapter);
		mActivity.showLoadingDialog("");
		user = TeMeApp.getInstance().getCurrentUser();
		if (user!=null) {
			UserEngine.getInstance().get_interesting_user(mActivity,GET_INTEREST_USER,user.getUid());
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventMessage event) {
		// 获取标记
		int requestCode = event.getRequestCode();
		// The TAG check keeps an event from another sender that happens to use the same code from
		// being taken as this reply.
		if (requestCode == GET_INTEREST_USER && event.getType().equals(UserEngine.getInstance().TAG)) {
			ArrayList<UserBean> userlist = (ArrayList<UserBean>) event.getBundle().getSerializable("userlist");
			if (!ListUtils.isEmpty(userlist)) {
				adapter.resetData(userlist);
				
			} else {
				View emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
				TextView empty_hint = (TextView) emptyView.findViewById(R.id.empty_hint_tv);
				empty_hint.setText("可能感兴趣的人没有数据，"+" \n推荐一些在我感兴趣类别内的活跃达人");
				relevance_friends_list.setEmptyView(emptyView);
			}
			mActivity.dismissLoadingDialog();
		}
		if(requestCode == SEARCH_USER && event.getType().equals(UserEngine.getInstance().TAG)){
			mActivity.dismissLoadingDialog();
			boolean success = event.getBundle().getBoolean("success");
			// On success the search results replace the suggestions in the adapter; on failure the
			// list is kept and the failure is only logged.
			if (success) {
				ArrayList<UserBean> userlist = (ArrayList<UserBean>) event.getBundle().getSerializable("userlist");
				adapter.resetData(userlist);
			} else {
				// 获取失败
				L.e("发现-->找人获取失败");
				
			}
			mActivity.dismissLoadingDialog();
		}
	}

}
