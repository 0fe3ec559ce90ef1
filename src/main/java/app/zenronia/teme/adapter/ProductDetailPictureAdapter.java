/*
 * Feeds a grid of product photos. resetData stores the list and asks the grid to redraw, and
 * getCount and getItem read from that list. getView inflates or reuses a cell, sizes its image
 * from the screen width and the number of photos, then passes the image address to the shared
 * ImageLoader to load in the background.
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

/**
 * 产品详情图片区适配器
 * 
 */
public class ProductDetailPictureAdapter extends BaseAdapter {

	/** 上下文 */
	private Activity mContext;
	/** 图片数据 */
	private List<PhotoBean> photoBeans;
	/**  gridview*/
	private GridView mGridView;

	// 创建适配器时传递上下文对象，方便在getView方法内对数据处理
	public ProductDetailPictureAdapter(final Activity context,GridView gv) {
		mContext = context;
		this.mGridView = gv;
	}

	/**
	 * gv显示的数据
	 * @param data
	 */
	public void resetData(List<PhotoBean> data) {
		// A null or empty list is ignored, so the previous photos stay on screen, but
		// notifyDataSetChanged still runs.
		if (!ListUtils.isEmpty(data)) {
			this.photoBeans = data;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 获取项的个数
	 */
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(photoBeans) ? photoBeans.size() : 0;
	}

	/**
	 * 获取项的数据对象
	 */
	@Override
	public Object getItem(int position) {
		return !ListUtils.isEmpty(photoBeans) ? photoBeans.get(position) : null;
	}

	/**
	 * 获取项的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取每个项要显示的视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取数据
		final PhotoBean bean = photoBeans.get(position);
		// 提高ListView和GridView的性能 ,第一：复用convertView ,第二：使用ViewHolder
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.product_detail_picture_gridview_item, null);
		}
		
		// 实例化视图并绑定数据
		ImageView imageView = ViewHolder.get(convertView, R.id.product_detail_item_img);
		// Cell size depends on the total photo count. One photo is a square as wide as the screen,
		// two photos take half the width minus 12 each, and three or more take a third minus 12.
		// On a 1080-pixel screen, two photos give 528 x 528 and four give 348 x 348.
		int sWidth  = ScreenUtils.getScreenWidth(mContext);
		if (!ListUtils.isEmpty(photoBeans)) {
			if (photoBeans.size() == 1) {
				ScreenUtils.dpToPx(mContext, sWidth);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sWidth, sWidth);
				imageView.setLayoutParams(params);
			}else if (photoBeans.size() == 2) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((sWidth/2)-12, (sWidth/2)-12);
				imageView.setLayoutParams(params);
			} else if (photoBeans.size() == 3) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((sWidth/3)-12, (sWidth/3)-12);
				imageView.setLayoutParams(params);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((sWidth/3)-12, (sWidth/3)-12);
				imageView.setLayoutParams(params);
			}
		}
		if (bean.getThumb().contains("http://")) {
			ImageLoader.getInstance().displayImage(bean.getThumb(), imageView, ImageLoaderManager.getDisplayImageOptions());
		} else {
			ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + bean.getThumb() + AppConstants.QiNiuThumbMethod, imageView, ImageLoaderManager.getDisplayImageOptions());
		}

		// 返回convertView视图对象
		return convertView;
		
	}

}
