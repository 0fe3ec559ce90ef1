/*
 * Lists system messages as text plus a time. resetData sets the list (kept when the new one is
 * empty) and the isUnixTime flag, and addData appends. getView reads the flag: when set, it parses
 * the stored time as a long and formats it as "yyyy-MM-dd HH:mm:ss"; otherwise it shows the time
 * string unchanged.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zenronia.teme.bean.TeMeMessgaeBean;

import com.util.DateUtil;
import com.util.L;
import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgAdapter extends BaseAdapter {
	
	private List<TeMeMessgaeBean> mMessages;
	
	private Activity mContext;
	
	/**
	 * Defaults to true, so rows added by addData before any resetData are formatted as Unix
	 * timestamps.
	 */
	boolean isUnixTime =true;
	
	
	public SystemMsgAdapter(Activity context) {
		this.mContext = context;
	}
	
	public void resetData (List<TeMeMessgaeBean> messages,boolean isUnixTime) {
		if (!ListUtils.isEmpty(messages)) {
			this.mMessages = messages;
		}
		// isUnixTime applies to every row, including ones loaded earlier, and is updated even when
		// the list is kept.
		this.isUnixTime = isUnixTime;
		
		notifyDataSetChanged();
		
	}
	
	
	public void addData(List<TeMeMessgaeBean> messages) {
		
		// An empty or null list is replaced by a new ArrayList before appending.
		if (ListUtils.isEmpty(this.mMessages)) {
			this.mMessages = new ArrayList<TeMeMessgaeBean>();
		}
		
		if (!ListUtils.isEmpty(messages)) {
			this.mMessages.addAll(messages);
		}

		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(mMessages) ? mMessages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return !ListUtils.isEmpty(mMessages) ? mMessages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TeMeMessgaeBean bean = mMessages.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_system_msg, null);
		}
		
		TextView content_tv = ViewHolder.get(convertView, R.id.content_tv);
		TextView msg_time_tv = ViewHolder.get(convertView, R.id.msg_time_tv);
		// Any exception, such as a NumberFormatException from a non-numeric time, is only logged.
		// The message text set before it stays, and the time view keeps what the recycled row last
		// showed.
		try {
			content_tv.setText(bean.getMessage());
			// isUnixTime为true时time为Unix时间戳
			if (isUnixTime) {
				msg_time_tv.setText(DateUtil.getDateStringForLongFormUnix(Long.parseLong(bean.getTime()), "yyyy-MM-dd HH:mm:ss"));
				
				
			}else {
				msg_time_tv.setText(bean.getTime());
			}
		
			} catch (Exception e) {
			L.e(e.getMessage());
		}
		return convertView;
	}
	
	
}
