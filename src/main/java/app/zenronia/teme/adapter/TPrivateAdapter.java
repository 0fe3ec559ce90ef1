/*
 * Lists private chat conversations from a TeMeTPrivateBean holding parallel user and conversation
 * lists. The row count follows the user list, and getView pairs users.get(position) with
 * datas.get(position), so both lists must stay aligned and the data list must be at least as long.
 * resetData keeps the whole bean, whose current user id goes into every click bundle. It swaps in
 * each list only when the new one is non-empty, and addData appends to both. Tapping a row opens
 * TChatPage with the conversation id, current user id and the user object.
 */
package app.zenronia.teme.adapter;

import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.message.tcyMsg.TChatPage;
import app.zenronia.teme.bean.TeMeTDataBean;
import app.zenronia.teme.bean.TeMeTPrivateBean;
import app.zenronia.teme.bean.TeMeTUserBean;
import app.zenronia.teme.engine.SmileUtils;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.view.common.CircleImageView;
import com.zenronia.TeMe.R;

import java.util.List;

public class TPrivateAdapter extends BaseAdapter {

	private List<TeMeTDataBean> datas;
	private List<TeMeTUserBean> users;
	private SubActivity activity;
	private BaseSubFragment page;
	/**
	 * Last bean given to resetData; getItem returns it and its current user id goes into every
	 * row's click bundle.
	 */
	private TeMeTPrivateBean teMeChatRecords;
	
	public TPrivateAdapter(SubActivity activity, BaseSubFragment page) {
		
		this.activity = activity;
		this.page = page;
	}
	
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(users) ? users.size() : 0;
	}
	
	/**
	 * 更新数据
	 * @param teMeChatRecords
	 */
	public void resetData (TeMeTPrivateBean teMeChatRecords) {
		
		// The bean is stored even when both of its lists are empty, and it must be non-null
		// because its getters are called next.
		this.teMeChatRecords = teMeChatRecords;
		
		if (!ListUtils.isEmpty(teMeChatRecords.get_user_list())) {
			this.users = teMeChatRecords.get_user_list();
		}
		if (!ListUtils.isEmpty(teMeChatRecords.get_data_list())) {
			this.datas = teMeChatRecords.get_data_list();
		}
		
		notifyDataSetChanged();
		
	}

	
	/**
	 * 添加数据
	 * @param teMeChatRecords
	 */
	public void addData (TeMeTPrivateBean teMeChatRecords) {
		
		
		// Appends to the lists set by resetData, so resetData must have stored non-empty lists
		// first.
		if (!ListUtils.isEmpty(teMeChatRecords.get_user_list())) {
			this.users.addAll(teMeChatRecords.get_user_list());
		}
		
		if (!ListUtils.isEmpty(teMeChatRecords.get_data_list())) {
			this.datas.addAll(teMeChatRecords.get_data_list());
		}
		
		
		notifyDataSetChanged();
		
	}
	
	@Override
	public TeMeTPrivateBean getItem(int position) {
		// Every position returns the same whole bean, not a per-row item.
		return teMeChatRecords;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_message_unknow, null);
		}
		
		TeMeTUserBean user = users.get(position);
		TeMeTDataBean data = datas.get(position);
		
		
		TextView message_name = ViewHolder.get(convertView, R.id.message_name);
		TextView msg_time_tv = ViewHolder.get(convertView, R.id.msg_time_tv);
		msg_time_tv.setText(data.getLast_update());
		
		CircleImageView message_photo = ViewHolder.get(convertView, R.id.message_photo);
		
		// A failure while setting the name or converting emoticons is only printed; the row still
		// gets its avatar and click handler.
		try {
			message_name.setText(data.getNickname());
			TextView msg_content_tv = ViewHolder.get(convertView, R.id.msg_content_tv);
			// SmileUtils turns the last message text into a Spannable with emoticons;
			// BufferType.SPANNABLE keeps those spans.
			Spannable span = SmileUtils
					.getSmiledText(activity, data.getLast_message());
			msg_content_tv.setText(span, TextView.BufferType.SPANNABLE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ImageLoader.getInstance().displayImage(user.getAvatar(), message_photo, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
		
		// A new bundle is built on every bind and captured by this row's listener, so a tap uses
		// the values of the conversation last bound to the view.
		final Bundle bundle = new Bundle();
		bundle.putString("oid", data.getId());
		bundle.putString("current_uid", teMeChatRecords.getCurrent_userid());
		bundle.putSerializable("user", user);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.changeSubFragment(page, activity.fragment_content_id, TChatPage.class.getName(), bundle);
			}
		}); 
		return convertView;
	}


}
