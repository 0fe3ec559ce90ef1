/*
 * Shows photos as thumbnails in a GridView, like GridViewImageAdapter, except that every cell is a
 * half-width square whatever the photo count. resetData ignores an empty list and redraws. getView
 * reuses the item layout, resizes its image and loads the thumbnail through the image loader.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.bean.PhotoBean;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.ScreenUtils;
import com.zenronia.TeMe.R;

import java.util.List;

public class GridViewImageAdapterProDetail extends BaseAdapter {

	private Activity mContext;

	private List<PhotoBean> photoBeans;

	private GridView mGridView;

	public GridViewImageAdapterProDetail(Activity mainActivity, GridView gridView,
			List<PhotoBean> photos) {
		mContext = mainActivity;
		photoBeans = photos;
		this.mGridView = gridView;
	}

	/**
	 * An empty list keeps the current photos, but the grid is still notified.
	 */
	public void resetData(List<PhotoBean> photos) {
		if (!ListUtils.isEmpty(photos)) {
			photoBeans = photos;
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return !ListUtils.isEmpty(photoBeans) ? photoBeans.size() : 0;
	}

	public PhotoBean getItem(int position) {
		return !ListUtils.isEmpty(photoBeans) ? photoBeans.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reads the list directly, so the position must be below getCount.
		PhotoBean photoBean = photoBeans.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.product_detail_picture_gridview_item, null);
		}
		ImageView view = (ImageView) ViewHolder.get(convertView,
				R.id.product_detail_item_img);
		int screenWidth = ScreenUtils.getScreenWidth(mContext);
		int margin = (int) mContext.getResources().getDimension(
				R.dimen.grid_view_item_margin);
		// Each side is half the screen width less the grid item margin; for a 1080 px screen and a
		// 10 px margin that is 530 px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenWidth / 2 - margin, screenWidth / 2
						- margin);
		view.setLayoutParams(layoutParams);
		if(photoBean.getThumb().contains("http://")){
			ImageLoader.getInstance().displayImage(
					photoBean.getThumb(), view,
					ImageLoaderManager.getDisplayImageOptions());
		}else{
			ImageLoader.getInstance().displayImage(
					AppConstants.QiNiuImageURL
							+ photoBean.getThumb() + AppConstants.QiNiuThumbMethod, view,
					ImageLoaderManager.getDisplayImageOptions());
		}

		return convertView;
	}
}
