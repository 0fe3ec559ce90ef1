/*
 * Shows each TeMeTag's name as one text row, from a list that resetData sets as a whole; there is
 * no append.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zenronia.teme.bean.TeMeTag;

import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.List;

public class AddNewTabAdapter extends BaseAdapter {

	private Activity mContext;
	private List<TeMeTag> tabList;

	public AddNewTabAdapter(Activity mContext) {
		this.mContext = mContext;
	}

	public void resetData(List<TeMeTag> tags) {
		// The given list is kept as-is. Null is accepted and makes getCount return 0.
		this.tabList = tags;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(tabList) ? tabList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return !ListUtils.isEmpty(tabList) ? tabList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_add_new_tabs, null);
		}
		// Reads the list without a guard; this is reached only for positions below getCount.
		TeMeTag tab = tabList.get(position);
		TextView item_add_new_tabs = ViewHolder.get(convertView, R.id.tab_name_tv);
		item_add_new_tabs.setText(tab.getName());
		return convertView;
	}
}
