/*
 * Lists band names, one text row per TeMeBand. resetData replaces the whole list, null included.
 * addData appends non-empty batches and creates the list on first use. Each row only sets the name
 * text, and the rows are recycled through convertView.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zenronia.teme.bean.TeMeBand;

import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

public class BandAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<TeMeBand> band;

	public BandAdapter(Activity mContext) {
		this.mContext = mContext;
	}

	public void resetData(ArrayList<TeMeBand> band) {
		this.band = band;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<TeMeBand> band) {
		// An empty batch changes nothing but still refreshes. After resetData, appending adds to
		// the very list the caller passed in.
		if (!ListUtils.isEmpty(band)) {
			if (this.band == null) {
				this.band = new ArrayList<TeMeBand>();
			}
			this.band.addAll(band);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(band) ? band.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return !ListUtils.isEmpty(band) ? band.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_publish_product_category, null);
		}
		TextView category_name_tv = ViewHolder.get(convertView, R.id.category_name_tv);
		// Unguarded access; this is reached only for positions below getCount, which is 0 while
		// the list is null.
		category_name_tv.setText(band.get(position).getName());
		return convertView;
	}
}
