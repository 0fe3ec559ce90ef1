/*
 * Lists the phone's contacts so the user can invite them. processLogic creates the adapter with
 * the "where" argument and starts the loading dialog. A pool thread then loads the contacts, turns
 * each into a TeMeContactBean with status "2" and posts the list on EventBus under requestcode.
 * onEventMainThread then runs on the main thread, gives each contact a letter header and hands the
 * list to the adapter. The contactlis field is shared by both threads; it is fully built before
 * the event is posted, and the handler reads it only after that.
 */
package app.zenronia.teme.activity.subpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.MobileContactsAdapter;
import app.zenronia.teme.bean.TeMeContactBean;

import com.bean.User;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ThreadPoolManager;
import com.util.ContactUtil;
import com.util.HanziToPinyin;
import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人邀请
 * @description
 * 
 */
public class MobileContactsInvationPage extends BaseSubFragment {

	private ListView mobile_contacts_list;
	private MobileContactsAdapter mobileContactsAdapter;
	private ArrayList<TeMeContactBean> contactlis;
	private int INIT_CONTACT_CODE = 2;
	private View title_back_img;
	private List<User> users;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_mobile_contacts, container, false);
	}

	@Override
	protected void findViewById(View view) {
		mobile_contacts_list = (ListView) view
				.findViewById(R.id.mobile_contacts_list);
		title_back_img=view.findViewById(R.id.title_back_img);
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

	/**
	 * Tags the event posted by the worker; the handler matches on this code alone, not on the
	 * event type.
	 */
	private int requestcode = 20083;
	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Bundle bundle = getArguments();
		String where = null;
		if (bundle!=null) {
			where=bundle.getString("where");
		}
		// The adapter starts with no data; rows appear only after the worker's event arrives.
		mobileContactsAdapter = new MobileContactsAdapter(mActivity, null,where);
		mobile_contacts_list.setAdapter(mobileContactsAdapter);
		mActivity.showLoadingDialog("正在获取联系人");
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				users = ContactUtil.loadContacts(mActivity);
				contactlis = new ArrayList<TeMeContactBean>();
				// The emptiness test runs on every pass, so a null or empty result leaves
				// contactlis empty; the event is still posted, which dismisses the dialog.
				for (int i = 0; !ListUtils.isEmpty(users) && i < users.size(); i++) {
					TeMeContactBean contact = new TeMeContactBean();
					contact.setName(users.get(i).getUserName());
					contact.setPhone(users.get(i).getPhoneNumber());
					contact.setStatus("2");
					contactlis.add(contact);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("contactlis", contactlis);
				EventBus.getDefault().post(
						new EventMessage(requestcode, "aa", bundle));
			}
		});
	}


	/**
	 * The header is the upper-cased first letter of the first pinyin target of the name's first
	 * character; anything whose lowercase is outside a to z becomes "#". For example, a target
	 * starting with 'z' gives "Z".
	 */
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
	
	@Override
	public void onEventMainThread(EventMessage event) {
		// 获取标记
		int requestCode = event.getRequestCode();
		if (requestCode == requestcode) {
			mActivity.dismissLoadingDialog();
			// Headers are set here on the main thread, but the list keeps the order in which the
			// contacts were loaded.
			for (int j = 0; j < contactlis.size(); j++) {
				setUserHearder(contactlis.get(j));
			}
			mobileContactsAdapter.resetData(contactlis);
		}
	}

}
