/*
 * Uploads the phone's contacts to the server and shows the contact list the server returns,
 * grouped by a pinyin initial, with a sidebar for jumping through the list. processLogic registers
 * on EventBus, creates the adapter with the "where" argument, shows the loading dialog and loads
 * the contacts on a pool thread. That thread builds a phone-to-name JSON object and sends it
 * through OtherEngine under INIT_CONTACT_CODE. onEventMainThread matches the reply by that code
 * and OtherEngine's TAG, then sets headers, sorts and fills the adapter, or shows a toast on
 * failure.
 */
package app.zenronia.teme.activity.subpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.ContactAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeContactBean;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine;

import com.alibaba.fastjson.JSONObject;
import com.bean.User;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ThreadPoolManager;
import com.util.ContactUtil;
import com.util.HanziToPinyin;
import com.util.PromptManager;
import com.zenronia.TeMe.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 手机联系人
 * @description
 * 
 */
public class MobileContactsPage extends BaseSubFragment {

	private ListView mobile_contacts_list;
	private ContactAdapter mobileContactsAdapter;
	/**
	 * Tags the upload call so the handler can pick out its reply.
	 */
	private int INIT_CONTACT_CODE = 2;
	private View title_back_img;
	private Sidebar sidebar;
	private List<User> users;
	/**
	 * The "where" argument, passed on to the adapter; it stays null when there are no arguments.
	 */
	private String content;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_mobile_contacts, container, false);
	}

	@Override
	protected void findViewById(View view) {
		mobile_contacts_list = (ListView) view
				.findViewById(R.id.mobile_contacts_list);
		title_back_img = view.findViewById(R.id.title_back_img);
		sidebar = (Sidebar) view.findViewById(R.id.sidebar);
		// Binds the sidebar to the list so it can scroll the list to a group.
		sidebar.setListView(mobile_contacts_list);
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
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
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			content = bundle.getString("where");
		}

		mobileContactsAdapter = new ContactAdapter(mActivity, content);
		mobile_contacts_list.setAdapter(mobileContactsAdapter);
		mActivity.showLoadingDialog("正在获取联系人");
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				// Runs on a pool thread, so loading contacts and building the upload stay off the
				// main thread.
				users = ContactUtil.loadContacts(mActivity);
				analysis_Contact(users);
			}
		});
	}

	private void analysis_Contact(List<User> users) {
		// 以手机号为键、姓名为值上传通讯录
		JSONObject contactsJson = new JSONObject();
		for (int i = 0; i < users.size(); i++) {
			contactsJson.put(users.get(i).getPhoneNumber(), users.get(i)
					.getUserName());
		}
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		// With no current user nothing is uploaded, so no reply event follows.
		if (user != null) {
			OtherEngine.getInstance().upload_contact_list(mActivity,
					INIT_CONTACT_CODE, user.getUid(), contactsJson);
		}
	}

	protected void setUserHearder(TeMeContactBean user) {
		// 取名字首字的拼音首字母作为分组头
		user.setHeader(HanziToPinyin.getInstance()
				.get(user.getName().substring(0, 1)).get(0).target
				.substring(0, 1).toUpperCase());
		char header = user.getHeader().toLowerCase().charAt(0);
		if (header < 'a' || header > 'z') {
			user.setHeader("#");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventMessage event) {
		// 获取标记
		int requestCode = event.getRequestCode();
		if (requestCode == INIT_CONTACT_CODE
				&& event.getType().equals(OtherEngine.getInstance().TAG)) {
			boolean success = event.getBundle().getBoolean("success");
			mActivity.dismissLoadingDialog();
			if (success) {
				List<TeMeContactBean> contactlis = (List<TeMeContactBean>) event
						.getBundle().getSerializable("contact");
				// Headers must be set before sorting, because the comparator reads them.
				for (int j = 0; j < contactlis.size(); j++) {
					setUserHearder(contactlis.get(j));
				}
				// Sorts by header string, and "#" comes before every letter since '#' (0x23) is
				// below 'A' (0x41). Collections.sort is stable, so contacts with the same header
				// keep the server's order.
				Collections.sort(contactlis, new Comparator<TeMeContactBean>() {

					@Override
					public int compare(TeMeContactBean lhs, TeMeContactBean rhs) {
						return lhs.getHeader().compareTo(rhs.getHeader());
					}
				});
				mobileContactsAdapter.resetData(contactlis);
			} else {
				// On failure only a toast is shown, and the list keeps what it held.
				PromptManager.showCustomToast(mActivity, "没有获取到联系人信息");
			}
		}
	}

}
