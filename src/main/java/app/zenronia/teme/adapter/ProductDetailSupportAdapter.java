/*
 * Shows at most five supporting users, each as a name and an avatar. resetData stores the list and
 * redraws. getCount caps the row count at five, so getView is only asked for the first five users;
 * it binds each name and loads the avatar with the head-portrait display options.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.bean.TeMeSupportUser;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.List;

/**
 * 产品详情支持区适配器
 * 
 */
public class ProductDetailSupportAdapter extends BaseAdapter {

	/** 上下文 */
	private Activity mContext;
	/** 成员数据 */
	private List<TeMeSupportUser> teMeSupportUsers;
	

	// 创建适配器时传递上下文对象，方便在getView方法内对数据处理
	public ProductDetailSupportAdapter(final Activity context) {
		mContext = context;
	}

	/**
	 * gv显示的数据
	 * 
	 * @param data
	 */
	public void resetData(List<TeMeSupportUser> data) {
		// A null or empty list leaves the previous users showing; the redraw still happens.
		if (!ListUtils.isEmpty(data)) {
			this.teMeSupportUsers = data;
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取项的个数，最多显示5个
	 */
	@Override
	public int getCount() {
		// Null or empty gives 0, more than four gives 5, otherwise the real size. For example, 3
		// users give 3 rows and 8 users give 5.
		return !ListUtils.isEmpty(teMeSupportUsers) ? teMeSupportUsers.size() > 4 ? 5 : teMeSupportUsers.size() : 0;
	}

	/**
	 * 获取项的数据对象
	 */
	@Override
	public TeMeSupportUser getItem(int position) {
		return teMeSupportUsers.get(position);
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
		final TeMeSupportUser teMeSupportUser = teMeSupportUsers.get(position);
		// 提高ListView和GridView的性能 ,第一：复用convertView ,第二：使用ViewHolder
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.product_detailsupport_ll_item, null);
		}

		// 实例化视图并绑定数据
		String name = teMeSupportUser.getName();
		String head_url = teMeSupportUser.getHead_url();
		ImageView support_head_img = ViewHolder.get(convertView, R.id.support_head_img);
		TextView support_name_tv = ViewHolder.get(convertView, R.id.support_name_tv);
		// String.valueOf shows a null name as the text "null" instead of throwing.
		support_name_tv.setText(String.valueOf(name)); 
		
		// head_url is a key: QiNiuImageURL goes in front and QiNiuThumbMethod after it before the
		// avatar loads in the background.
		ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + head_url+AppConstants.QiNiuThumbMethod, support_head_img,
				ImageLoaderManager.getHeadPortraitDisplayImageOptions()); // 异步加载图片

		return convertView;
	}

	

}
