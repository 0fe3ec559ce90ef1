/*
 * Turns a list of chat records into rows. Each row shows the other person's avatar and name with
 * the content and time of the last entry in that record's new-message list. resetData swaps in the
 * caller's list and refreshes the view; a null or empty list gives zero rows. Rows reuse
 * convertView and find their children through ViewHolder's per-row cache.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.bean.ChatMessage;
import app.zenronia.teme.bean.TeMeChatRecord;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页的聊天列表: 每行一个聊天对象和与他的最新一条消息
 */
public class MessageWeiXinAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Holds the caller's list itself and is null until resetData; getItem is only reached for
	 * positions below getCount.
	 */
	private ArrayList<TeMeChatRecord> list;

	public MessageWeiXinAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * 替换全部数据; 空列表或 null 清空列表
	 */
	public void resetData(ArrayList<TeMeChatRecord> records) {
		this.list = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never asks getView or getItem for a
		// position.
		return !ListUtils.isEmpty(list) ? list.size() : 0;
	}

	@Override
	public TeMeChatRecord getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_message_weixin, null);
		}
		ImageView message_photo = ViewHolder.get(convertView, R.id.message_weixin_photo);
		TextView message_name = ViewHolder.get(convertView, R.id.message_weixin_name);
		TextView message_time = ViewHolder.get(convertView, R.id.message_weixin_time);
		TextView message_content = ViewHolder.get(convertView, R.id.message_weixin_content);

		TeMeChatRecord record = getItem(position);
		message_name.setText(record.getName());
		// The avatar address is built as image host prefix + thumb key + thumb suffix.
		ImageLoader.getInstance().displayImage(
				AppConstants.QiNiuImageURL + record.getThumb_avatar() + AppConstants.QiNiuThumbMethod,
				message_photo, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
		// 最后一条是最新消息
		List<ChatMessage> newmsg = record.get_newmsg();
		// The else branch clears both texts, so a recycled row never keeps an earlier record's
		// message.
		if (!ListUtils.isEmpty(newmsg)) {
			ChatMessage last = newmsg.get(newmsg.size() - 1);
			message_content.setText(last.getContent());
			message_time.setText(last.getTime());
		} else {
			message_content.setText("");
			message_time.setText("");
		}
		return convertView;
	}
}
