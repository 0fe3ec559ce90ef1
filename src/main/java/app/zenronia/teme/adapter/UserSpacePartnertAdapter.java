/*
 * Adapts a list of TeMeSupportUser into rows that each show a round head image and the user's
 * name, with at most five rows. resetData swaps in a new list and notifies the view. getCount
 * limits the rows. getView reuses the recycled row, fills in the name and asks the shared
 * ImageLoader to load the head image from a URL built from a constant prefix, the user's head path
 * and a constant suffix.
 */
package app.zenronia.teme.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.bean.TeMeSupportUser;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.view.common.CircleImageView;
import com.zenronia.TeMe.R;

import java.util.List;

public class UserSpacePartnertAdapter extends BaseAdapter{

	private  BaseActivity mContext;
	private  List<TeMeSupportUser> teMeSupportUsers;
	BaseSubFragment page;
	public UserSpacePartnertAdapter(BaseActivity mContext, BaseSubFragment page) {
		this.mContext = mContext;
		this.page = page;
	}
	
	public void resetData(List<TeMeSupportUser> supportUsers) {
		// An empty or null list leaves the previous data in place, but the view is still notified,
		// so the rows stay as they were.
		if(!ListUtils.isEmpty(supportUsers)) {
			this.teMeSupportUsers = supportUsers;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Starts at the cap of five: 3 users give 3, 8 users give 5, and a null or empty list
		// gives 0.
		int count = 5;
		if(!ListUtils.isEmpty(teMeSupportUsers)){
			if(teMeSupportUsers.size()<5){
				count = teMeSupportUsers.size();
			}
		}else{
			count = 0;
		}
		return count;
	}

	@Override
	public TeMeSupportUser getItem(int position) {
		return teMeSupportUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TeMeSupportUser teMeSupportUser = teMeSupportUsers.get(position);
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.product_detailsupport_ll_item, null);
		}
		
		CircleImageView support_head_img = ViewHolder.get(convertView, R.id.support_head_img);
		TextView support_name_tv = ViewHolder.get(convertView, R.id.support_name_tv);
		String name = teMeSupportUser.getName();
		String head_url = teMeSupportUser.getHead_url();
		support_name_tv.setText(name);
		ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + head_url + AppConstants.QiNiuThumbMethod, support_head_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
		return convertView;
	}

}
