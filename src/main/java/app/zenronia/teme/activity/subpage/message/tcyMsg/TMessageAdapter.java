/*
 * Feeds a ListView of chat messages, choosing for each row a received or sent layout by comparing
 * the message's receive_uid with current_uid. resetData and addData hold the message list and tell
 * the view to redraw, and getCount, getItem and getItemViewType read that list. getView inflates a
 * layout only when no view is handed back for reuse, keeps the row's child views in a ViewHolder
 * stored as the view's tag, and then fills text, timestamp and avatar.
 */
package app.zenronia.teme.activity.subpage.message.tcyMsg;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.bean.TeMeTChatMessageBean;
import app.zenronia.teme.bean.TeMeTUserBean;
import app.zenronia.teme.engine.SmileUtils;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.view.common.CircleImageView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class TMessageAdapter extends BaseAdapter {
	private BaseActivity context;
	private List<TeMeTChatMessageBean> chatMessages = new ArrayList<TeMeTChatMessageBean>();
	private LayoutInflater inflater;
	/**
	 * Peer user whose avatar is drawn on received rows.
	 */
	private TeMeTUserBean bean;
	/**
	 * Compared with each message's receive_uid to pick the row type, and used in the sent-row
	 * avatar URL.
	 */
	private String current_uid;
	public TMessageAdapter(BaseActivity context,String uid,TeMeTUserBean bean,String current_uid) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.bean = bean;
		this.current_uid = current_uid;
	}
	/**
	 * A non-empty page becomes the adapter's list itself, not a copy; an empty or null page leaves
	 * the shown rows as they were but still notifies.
	 */
	public void resetData(ArrayList<TeMeTChatMessageBean> chatMessage){
		if (!ListUtils.isEmpty(chatMessage)) {
			chatMessages = chatMessage;
		}
		notifyDataSetChanged();
	}
	/**
	 * Appends in place to the list stored by resetData, or to the adapter's own empty list when
	 * no page has been set yet.
	 */
	public void addData(ArrayList<TeMeTChatMessageBean> chatMessage){
		if (!ListUtils.isEmpty(chatMessage)) {
			chatMessages.addAll(chatMessage);
		}
		notifyDataSetChanged();
	}
	public int getCount() {
		return ListUtils.isEmpty(chatMessages) ? 0 : chatMessages.size();
	}

	public TeMeTChatMessageBean getItem(int position) {
		return chatMessages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		TeMeTChatMessageBean message = getItem(position);
		if (message != null && !message.getReceive_uid().equals(current_uid)) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Must match the two values getItemViewType returns, so the ListView only hands getView a
	 * recycled view inflated for the same type.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TeMeTChatMessageBean message = getItem(position);
		// A new holder is made on each call but kept only when a view is inflated; otherwise the
		// one in the reused view's tag replaces it.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case 0:
				convertView = inflater.inflate(R.layout.row_received_message, null);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.row_sent_message, null);
			break;
			default:
				convertView = inflater.inflate(R.layout.row_sent_message, null);
				break;
			}
			// If a cast fails, the trace is printed, the fields not yet set stay null and the
			// holder is still stored as the tag.
			try {
				holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
				holder.iv_userhead = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// SmileUtils turns the text into a Spannable, and it is set as SPANNABLE so those spans
		// are kept.
		Spannable span = SmileUtils.getSmiledText(context, message.getMessage());
		holder.tv.setText(span, TextView.BufferType.SPANNABLE);
		// Looked up on every call because the holder has no field for the timestamp.
		TextView  timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		timestamp.setText(message.getCtime());
		switch (getItemViewType(position)) {
		case 0://receiver
			ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.iv_userhead,
					ImageLoaderManager.getHeadPortraitDisplayImageOptions()); 
			break;
		case 1://me
			ImageLoader.getInstance().displayImage(AppConstants.TeMeImageURL + "uploadfile/avatar/1/1/"+current_uid+"/100x100.jpg", holder.iv_userhead,
					ImageLoaderManager.getHeadPortraitDisplayImageOptions()); 
		default:
			break;
		}
		return convertView;
	}
	
	public static class ViewHolder {
		TextView size;
		TextView tv;
		TextView timeLength;
		TextView tv_userId;
		ImageView iv;
		ImageView head_iv;
		ProgressBar pb;
		ImageView staus_iv;
		ImageView playBtn;
		CircleImageView iv_userhead;
		ImageView iv_read_status; // 已读回执状态显示控件
		LinearLayout ll_container;
		LinearLayout container_status_btn;
	}
}
