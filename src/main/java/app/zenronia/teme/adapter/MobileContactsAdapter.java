/*
 * Shows phone contacts in a list, each row offering either an SMS invitation or a follow control,
 * depending on the contact's status. resetData swaps in a new non-empty list and refreshes, and
 * getView reads that list by position. The row view fields are reassigned on each getView call, so
 * they hold only the views of the row bound last. The two section maps back the SectionIndexer
 * methods, and SparseIntArray.get returns 0 for any key that was never stored.
 */
package app.zenronia.teme.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeContactBean;
import app.zenronia.teme.engine.UserEngine;

import com.util.ListUtils;
import com.util.MyIntent;
import com.zenronia.TeMe.R;

import java.util.List;

public class MobileContactsAdapter extends BaseAdapter implements SectionIndexer {
	private LinearLayout	attention_ll;
	private TextView		invation_tv;
	private TextView add_attention_tv; //加关注
	private TextView contact_name_tv; //谁的
	private ImageView add_attention_iv; //大"头像上的"加"
	private BaseActivity	mContext;
	private List<TeMeContactBean> mContacts;
	/**
	 * Optional SMS body for invitations; when it is null or empty, a built-in invitation text is
	 * sent instead.
	 */
	private String where;
	List<TeMeContactBean> copyUserList;
	List<String> list;
	
	private SparseIntArray sectionOfPosition = new SparseIntArray(); // 存储每个索引有对应的数据
	private SparseIntArray positionOfSection = new SparseIntArray(); // 快速定位某个索引对应在哪一个数据上
	public MobileContactsAdapter(BaseActivity mContext, List<TeMeContactBean> Contacts, String where) {
		super();
		this.mContext = mContext;
		this.mContacts = Contacts;
		this.where = where;
	}

	/**
	 * A null or empty argument keeps the current list, but notifyDataSetChanged still runs either
	 * way.
	 */
	public void resetData(List<TeMeContactBean> contacts) {
		if (!ListUtils.isEmpty(contacts)) {
			mContacts =contacts;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 while the list is null or empty, so the list asks getView for no rows until
		// data is set.
		return !ListUtils.isEmpty(mContacts) ? mContacts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return !ListUtils.isEmpty(mContacts) ? mContacts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 final TeMeContactBean user = mContacts.get(position);
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);// 获得布局管理类
			convertView = inflater.inflate(R.layout.mobile_contacts_list_item, null);
		}
		contact_name_tv = (TextView) ViewHolder.get(convertView, R.id.contact_name_tv);
		attention_ll = (LinearLayout) ViewHolder.get(convertView, R.id.attention_ll);
		invation_tv = (TextView) ViewHolder.get(convertView, R.id.invation_tv);
		contact_name_tv.setText(user.getName());
		// Status must be non-null; exactly "2" selects the invite view, and every other value
		// shows the follow control.
		if(user.getStatus().equals("2")){//未成为用户 
			invation_tv.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden view's space reserved in the row.
			attention_ll.setVisibility(View.INVISIBLE);
		}else{ //已成为用户 
			invation_tv.setVisibility(View.INVISIBLE);
			attention_ll.setVisibility(View.VISIBLE);
		}
		//关注功能
		if(attention_ll.getVisibility()==View.VISIBLE){ 
			UserEngine.getInstance().detailFollow(mContext, 0, TeMeApp.getInstance().getCurrentUser().getUid(), user.getUid(), attention_ll, "2", null, null);
		}
		
		// A new listener is set on each bind, so a recycled row's button always captures the
		// contact now bound to it.
		invation_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null ;
				if(TextUtils.isEmpty(where)){ //没有where参数,默认发送为特么邀请短信
					intent = MyIntent.getSendSMSIntent(user.getPhone(), "来开通特内个吧");
				}else{ //where是要发的短信内容
					intent = MyIntent.getSendSMSIntent(user.getPhone(), where);
				}
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		return positionOfSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionOfPosition.get(position);
	}

	@Override
	public Object[] getSections() {
		return null;
	}


}
