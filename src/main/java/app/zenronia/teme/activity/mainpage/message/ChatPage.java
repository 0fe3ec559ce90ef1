/*
 * One-to-one chat page. On creation it reads the partner and an optional invitation from its
 * arguments, loads the history with msg_detail, and shows it in a list scrolled to the newest
 * message. Sending posts the trimmed text with send_msg; on success the returned message is
 * appended, the input is cleared and MessagePage is told to reload its chat list. Both replies
 * arrive as EventBus events matched by request code and the UserEngine tag, and each closes the
 * loading dialog its request opened.
 */
package app.zenronia.teme.activity.mainpage.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.MessagePage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.ChatMessage;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 单聊界面: 打开时带 "oid"(对方uid) 和 "userbean"(对方); 从邀请打开时还带 "invation_tv"(邀请内容) 和 "post_id"
 */
public class ChatPage extends BaseSubFragment {
	private View title_back_img;// 返回
	private TextView chat_title_tv;// 对方名字
	private Button chat_setting_bt;// 聊天设置
	private ListView chat_list;
	private EditText chat_content_et;
	private Button chat_send_bt;
	private ChatAdapter adapter;

	private String oid;// 对方uid
	private UserBean userBean;// 对方
	/**
	 * Null unless the page was opened from an invitation; it is sent with every message from this
	 * page.
	 */
	private String post_id;// 邀请的作品id

	/**
	 * Private codes that tell this page's two replies apart; the type check adds the engine tag.
	 */
	private int msg_detail_requestCode = 100031;
	private int send_msg_requestCode = 100032;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_message_chat, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		chat_title_tv = (TextView) view.findViewById(R.id.chat_title_tv);
		chat_setting_bt = (Button) view.findViewById(R.id.chat_setting_bt);
		chat_list = (ListView) view.findViewById(R.id.chat_list);
		chat_content_et = (EditText) view.findViewById(R.id.chat_content_et);
		chat_send_bt = (Button) view.findViewById(R.id.chat_send_bt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			// The keyboard is closed before popping, while the input view is still attached.
			mActivity.colseSoftInputMethod(chat_content_et);
			popBackStack();
			break;
		case R.id.chat_setting_bt:
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", userBean);
			// This page becomes ChatSetting's target and is hidden under it in the same container.
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, ChatSetting.class.getName(), bundle);
			break;
		case R.id.chat_send_bt:
			// Trimmed, so input made only of spaces counts as empty.
			String content = chat_content_et.getText().toString().trim();
			// 空消息不发送
			if (TextUtils.isEmpty(content)) {
				showToast("请输入消息内容");
				return;
			}
			// The send reply in onEventMainThread closes this dialog whatever its result.
			mActivity.showLoadingDialog("");
			UserEngine.getInstance().send_msg(mActivity, send_msg_requestCode,
					TeMeApp.getInstance().getCurrentUser().getUid(), content, oid, post_id);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		chat_setting_bt.setOnClickListener(this);
		chat_send_bt.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// processLogic runs on every onCreateView, so the guard prevents a second registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Bundle bundle = getArguments();
		// When opened through changeSubFragment or SubActivity the arguments are at least an empty
		// Bundle, so absent keys read as null.
		oid = bundle.getString("oid");
		userBean = (UserBean) bundle.getSerializable("userbean");
		post_id = bundle.getString("post_id");
		// 邀请内容先填入输入框, 由用户发送
		String invation_tv = bundle.getString("invation_tv");
		if (!TextUtils.isEmpty(invation_tv)) {
			chat_content_et.setText(invation_tv);
		}
		chat_title_tv.setText(userBean.getName());

		// The adapter is attached before the request, so the reply only has to fill it.
		adapter = new ChatAdapter();
		chat_list.setAdapter(adapter);
		mActivity.showLoadingDialog("");
		UserEngine.getInstance().msg_detail(mActivity, msg_detail_requestCode,
				TeMeApp.getInstance().getCurrentUser().getUid(), oid);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == msg_detail_requestCode && event.getType().equals(UserEngine.getInstance().TAG)) {
			mActivity.dismissLoadingDialog();
			ArrayList<ChatMessage> chatMessages = (ArrayList<ChatMessage>) event.getBundle().getSerializable(
					"chatMessages");
			// An empty or missing history leaves the list as it is.
			if (!ListUtils.isEmpty(chatMessages)) {
				// The list from the reply replaces the adapter's own, so later sends append to it.
				adapter.messages = chatMessages;
				adapter.notifyDataSetChanged();
				// getCount() - 1 selects the last row; this branch runs only with at least one
				// row.
				chat_list.setSelection(adapter.getCount() - 1);
			}
		} else if (requestCode == send_msg_requestCode && event.getType().equals(UserEngine.getInstance().TAG)) {
			mActivity.dismissLoadingDialog();
			// On failure only the dialog is closed, and the typed text stays for another try.
			if (event.getBundle().getBoolean("success")) {
				adapter.messages.add((ChatMessage) event.getBundle().getSerializable("chatMessage"));
				adapter.notifyDataSetChanged();
				chat_list.setSelection(adapter.getCount() - 1);
				chat_content_et.setText("");
				// 通知消息页刷新聊天列表
				EventBus.getDefault().post(new EventMessage(MessagePage.getChatList_requestCode, MessagePage.TAG, null));
			}
		}
	}

	/**
	 * 聊天记录: 自己发的靠右, 对方发的靠左
	 */
	private class ChatAdapter extends BaseAdapter {
		/**
		 * Starts empty, so a send that completes before the history loads still has a list to
		 * append to.
		 */
		private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public ChatMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.item_chat_message, null);
			}
			ChatMessage message = getItem(position);
			TextView chat_name_tv = (TextView) convertView.findViewById(R.id.chat_name_tv);
			TextView chat_msg_tv = (TextView) convertView.findViewById(R.id.chat_msg_tv);
			// A message counts as mine when its sender equals the current uid; the cell root is
			// cast to LinearLayout so its gravity can push mine right and the partner's left, and
			// the partner's rows show userBean's name.
			boolean mine = TeMeApp.getInstance().getCurrentUser().getUid().equals(message.getFrom());
			chat_name_tv.setText((mine ? "我" : userBean.getName()) + "  " + message.getTime());
			chat_msg_tv.setText(message.getContent());
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			return convertView;
		}
	}
}
