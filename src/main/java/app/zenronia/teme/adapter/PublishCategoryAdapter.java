/*
 * Lists categories so one can be picked when publishing. resetData swaps in a new list only when
 * it is non-empty and always redraws. getView labels each row with the category name, adding the
 * detail name after a slash when there is one.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zenronia.teme.bean.TeMeCategory;

import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 发布时选择分类的Adapter
 * 
 */
public class PublishCategoryAdapter extends BaseAdapter {
	
	/** 上下文 */
	private Activity mContext;
	/** 分类数据 */
	private ArrayList<TeMeCategory> category;
	
	// 创建适配器时传递上下文对象，方便在getView方法内对数据处理
	public PublishCategoryAdapter(final Activity context) {
		mContext = context;
	}

	/**
	 * gv显示的数据
	 * 
	 * @param data
	 */
	public void resetData(ArrayList<TeMeCategory> data) {
		// A null or empty list keeps the old categories on screen.
		if (!ListUtils.isEmpty(data)) {
			this.category = data;
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取项的个数
	 */
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(category) ? category.size() : 0;
	}

	/**
	 * 获取项的数据对象
	 */
	@Override
	public Object getItem(int position) {
		return !ListUtils.isEmpty(category) ? category.get(position) : null;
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
		
		TeMeCategory cate = category.get(position);
		// 实例化视图并绑定数据
		TextView category_name_tv = ViewHolder.get(convertView, R.id.category_name_tv);
		// TextUtils.isEmpty treats null and "" alike. The label is therefore either the name alone
		// or "name/detail"; for example, name "A" with detail "B" shows "A/B".
		if(TextUtils.isEmpty(cate.getDetail_name()))
			category_name_tv.setText(cate.getName());
		else
			category_name_tv.setText(cate.getName()+"/"+cate.getDetail_name());

		// 返回convertView视图对象
		return convertView;

	}

}
