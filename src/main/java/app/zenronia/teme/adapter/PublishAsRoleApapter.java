/*
 * Lists roles by name so one can be picked when publishing, using the category row layout.
 * resetData replaces the list as given and redraws. getCount reports 0 for a null or empty list,
 * so getView runs only for real positions.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zenronia.teme.bean.TeMeRoleBean;

import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 发布时选择角色的Adapter
 * 
 */
public class PublishAsRoleApapter extends BaseAdapter {

	/** 上下文 */
	private Activity mContext;
	/** 角色数据 */
	private ArrayList<TeMeRoleBean> role;

	// 创建适配器时传递上下文对象，方便在getView方法内对数据处理
	public PublishAsRoleApapter(final Activity context) {
		mContext = context;
	}

	/**
	 * gv显示的数据
	 * 
	 * @param data
	 */
	public void resetData(ArrayList<TeMeRoleBean> data) {
		// There is no emptiness check, so passing null or an empty list clears every row.
		this.role = data;
		notifyDataSetChanged();
	}

	/**
	 * 获取项的个数
	 */
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(role) ? role.size() : 0;
	}

	/**
	 * 获取项的数据对象
	 */
	@Override
	public Object getItem(int position) {
		return !ListUtils.isEmpty(role) ? role.get(position) : null;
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

		// 提高ListView和GridView的性能 ,第一：复用convertView ,第二：使用ViewHolder
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_publish_product_category, null);
		}

		// 实例化视图并绑定数据
		TextView category_name_tv = ViewHolder.get(convertView, R.id.category_name_tv);

		// Only role_name is shown; callers get the whole TeMeRoleBean through getItem.
		category_name_tv.setText(role.get(position).getRole_name());
		
		// 返回convertView视图对象
		return convertView;

	}

}
