/*
 * Lists support notifications, each row showing the sender's name and avatar, the related post's
 * name, up to four of its thumbnails, and a formatted time. Data arrives through a constructor,
 * resetData (replaces the list unless the new one is empty) or addData (appends, creating the list
 * when needed). getView reads the user and post out of each TeMeSupportBean and rebuilds the
 * thumbnail strip on every bind.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.TeMeSupportBean;
import app.zenronia.teme.bean.UserBean;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.ScreenUtils;
import com.util.TimeUtils;
import com.view.common.CircleImageView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class SupportMessageAdapter extends BaseAdapter {
	
	private List<TeMeSupportBean> mMessages;
	
	private Activity mContext;
	
	public SupportMessageAdapter(Activity context, List<TeMeSupportBean> messages) {
		this.mContext = context;
		this.mMessages = messages;
	}
	
	/**
	 * With this constructor mMessages stays null, so getCount returns 0 until data is set.
	 */
	public SupportMessageAdapter(Activity context) {
		this.mContext = context;
	}
	
	/**
	 * A null or empty argument keeps the current messages; the adapter still notifies.
	 */
	public void resetData (List<TeMeSupportBean> messages) {
		
		if (!ListUtils.isEmpty(messages)) {
			this.mMessages = messages;
		}
		
		notifyDataSetChanged();
		
	}
	
	
	public void addData(List<TeMeSupportBean> dynamicBeans) {
		
		// An empty or null list is replaced by a fresh ArrayList before appending, so a list
		// handed in earlier is no longer shared after that.
		if (ListUtils.isEmpty(mMessages)) {
			mMessages = new ArrayList<TeMeSupportBean>();
		}
		
		if (!ListUtils.isEmpty(dynamicBeans)) {
			mMessages.addAll(dynamicBeans);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(mMessages) ? mMessages.size() : 0;
	}

	@Override
	public TeMeSupportBean getItem(int position) {
		// Returns null when there is no data instead of indexing into an empty list.
		return !ListUtils.isEmpty(mMessages) ? mMessages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getView is only asked for positions below getCount, so the list is non-empty here.
		final TeMeSupportBean detail = mMessages.get(position);
		UserBean user = detail.get_user();
		final TeMeProductDetail post = detail.get_post();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.message_support_msg_list_item, null);
		}
		
		TextView name_tv = ViewHolder.get(convertView, R.id.textView2);
		TextView title_tv = ViewHolder.get(convertView, R.id.title_tv);
		TextView time_tv = ViewHolder.get(convertView, R.id.time_tv);
		CircleImageView head_portrait_img = ViewHolder.get(convertView, R.id.head_portrait_img);
		
		name_tv.setText(user.getName());
		title_tv.setText(post.getName());
		
		LinearLayout support_msg_pic_ll = ViewHolder.get(convertView, R.id.support_msg_pic_ll);
		List<PhotoBean> photolist = post.get_photo();
		
		// Recycled rows still hold the previous row's thumbnails, so they are cleared before new
		// ones are added.
		support_msg_pic_ll.removeAllViews();
		int screenWidth = ScreenUtils.getScreenWidth(mContext);
		// Each thumbnail is a quarter of (screen width - 80), e.g. 1080 px gives 1000/4 = 250 px
		// square, with 10 px top and left margins.
		int Width = screenWidth - 80;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Width/4 , Width/4);
		layoutParams.setMargins(10, 10, 0, 0);
		// 最多显示4张图片
		for (int i = 0; i < photolist.size(); i++) {
			// Photos past index 3 are skipped, so at most four are shown.
			if (i <= 3) {
				ImageView iv = new ImageView(mContext);
				iv.setLayoutParams(layoutParams);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				if (photolist.get(i).getThumb().contains("http://")) {
					ImageLoader
					.getInstance()
					.displayImage(photolist.get(i).getThumb(),
							iv,
							ImageLoaderManager
									.getDisplayImageOptionsWithoutLoadingImage());
				} else {
					ImageLoader
					.getInstance()
					.displayImage(
							AppConstants.QiNiuImageURL + photolist.get(i).getThumb() + AppConstants.QiNiuThumbMethod,
							iv,
							ImageLoaderManager
									.getDisplayImageOptionsWithoutLoadingImage());
				}
				
				support_msg_pic_ll.addView(iv);
			}
			
		}
		
		// The avatar is always built from the base URL and thumbnail suffix, with no http check.
		ImageLoader
		.getInstance()
		.displayImage(
				AppConstants.QiNiuImageURL + user.getThumb_avatar() + AppConstants.QiNiuThumbMethod,
				head_portrait_img,
				ImageLoaderManager
						.getHeadPortraitDisplayImageOptions());
		
		time_tv.setText(TimeUtils.getTimeFormatText2(detail.getTime()));
		
		return convertView;
	}
	
}
