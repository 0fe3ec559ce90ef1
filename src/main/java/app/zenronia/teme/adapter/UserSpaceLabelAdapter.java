/*
 * Shows up to five tags on a user's space page, each with its name, count and a colour that
 * reflects its clicked flag. resetData sorts the incoming tags with TagComparator and stores them
 * with the viewed user's id (touserid) and the current user's id (uid). getView binds a row and
 * makes the tag tappable only when both ids are set and differ. A tap hands the row's views and
 * the tag list to OtherEngine1.tag_counter.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zenronia.teme.bean.TagComparator;
import app.zenronia.teme.bean.TeMeTag;
import app.zenronia.teme.engine.OtherEngine1;

import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserSpaceLabelAdapter extends BaseAdapter {
	
	private ArrayList<TeMeTag> taglist;
	
	private Activity mContext;
	
	private String uid;

	private String touserid;
	
	public UserSpaceLabelAdapter(Activity context) {
		this.mContext = context;
	}

	public static int FRESH_LABEL_ADAPTER = 20084;
	
	/**
	 *  刷新数据
	 * @param tablist
	 */
	public void resetData(List<TeMeTag> tablist, String touserid, String uid) {
		
		if (!ListUtils.isEmpty(tablist)) {
			// Sorts the caller's list in place, and the cast requires the caller to pass an
			// ArrayList. A null or empty list keeps the previous tags.
			Collections.sort(tablist, new TagComparator());
			this.taglist = (ArrayList<TeMeTag>) tablist;
		}
		
		// Empty ids keep the previously stored values, so ids from an earlier resetData carry
		// over.
		if (!TextUtils.isEmpty(touserid)) {
			this.touserid = touserid;
		}
		
		if (!TextUtils.isEmpty(uid)) {
			this.uid = uid;
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		int count = 0;
		
		// 最多显示5个标签
		if (!ListUtils.isEmpty(taglist)) {
			// E.g. 8 tags give 5 rows, and since the list is sorted first these are the first five
			// in TagComparator order.
			if (taglist.size() < 5) {
				count = taglist.size();
			} else {
				count = 5;
			}
		}
		
		
		return count;
	}

	@Override
	public TeMeTag getItem(int position) {
		return taglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final TeMeTag teMeTag = taglist.get(position);
		
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.persons_pace_label_item, null);
		}
		TextView label_name_tv = ViewHolder.get(convertView, R.id.label_name_tv);
		final LinearLayout label_ll = ViewHolder.get(convertView, R.id.label_ll);
		final TextView label_count_tv = ViewHolder.get(convertView, R.id.label_count_tv);
		
		label_name_tv.setText(teMeTag.getName());
		label_count_tv.setText(teMeTag.getNumber());
		
		String clicked = teMeTag.getClicked();
		// "1" shows the tag in gray and "0" in the label and green colours. Any other or empty
		// value leaves the colours the recycled row already had.
		if (!TextUtils.isEmpty(clicked)) {
			if (clicked.equals("1")) {
				label_name_tv.setTextColor(mContext.getResources().getColor(R.color.gray));
				label_count_tv.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
			} else if(clicked.equals("0")) {
				label_name_tv.setTextColor(mContext.getResources().getColor(R.color.label_color));
				label_count_tv.setBackgroundColor(mContext.getResources().getColor(R.color.btn_green_normal));
			}
		}
		
		
		// 只能给他人的标签计数
		if (!TextUtils.isEmpty(touserid) && !TextUtils.isEmpty(uid)) {
			
			// Tapping is enabled only on another user's page, never when the viewed user is the
			// current user.
			if (!touserid.equals(uid)) {
				label_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						// Passes both ids, the tag id, the row's views, the tag, its position and
						// the whole list to the engine.
						OtherEngine1.getInstance().tag_counter(mContext, touserid, teMeTag.getTag_id(), uid, label_ll, label_count_tv,label_name_tv, teMeTag, position,taglist);
						
					}
				});
			}
			
			
		}
		
		// Each row is given wrap-content size on every bind, replacing whatever layout params the
		// inflated view had.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		convertView.setLayoutParams(layoutParams);
		return convertView;
	}
	

}
