/*
 * Lists category filter tags for search, drawing the chosen one in gray_blue and the rest in
 * black. One constructor records the chosen filter without data; the other takes the list and
 * leaves chooseFilter null, so no tag is highlighted. The choice is matched by category_id.
 * getView writes the result into each item's choose flag before colouring the row.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zenronia.teme.bean.TeMeCategory;

import com.util.ListUtils;
import com.util.StringUtils;
import com.zenronia.TeMe.R;

import java.util.List;

/**
 * 搜索过滤标签的Adapter
 * 
 */
public class SearchFilterAdapter extends BaseAdapter {

	/** 上下文 */
	private Activity mContext;
	
	/** 数据 */
	private List<TeMeCategory> searchFilterBeans;
	
	/** 当前选中的过滤标签 */
	private TeMeCategory chooseFilter;

	// 创建适配器时传递上下文对象，方便在getView方法内对数据处理
	public SearchFilterAdapter(final Activity context, TeMeCategory teMeCategory) {
		mContext = context;
		// Only this constructor sets chooseFilter; the list arrives later through resetData.
		chooseFilter = teMeCategory;
	}

	// 创建适配器时传递上下文对象，方便在getView方法内对数据处理
	public SearchFilterAdapter(final Activity context, List<TeMeCategory> searchFilterBeans) {
		mContext = context;
		this.searchFilterBeans = searchFilterBeans;
	}

	/**
	 * gv显示的数据
	 * 
	 * @param data
	 */
	public void resetData(List<TeMeCategory> data) {
		// A null or empty list keeps the previous tags; the redraw still happens.
		if (!ListUtils.isEmpty(data)) {
			this.searchFilterBeans = data;
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取项的个数
	 */
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(searchFilterBeans) ? searchFilterBeans.size() : 0;
	}

	/**
	 * 获取项的数据对象
	 */
	@Override
	public TeMeCategory getItem(int position) {
		return !ListUtils.isEmpty(searchFilterBeans) ? searchFilterBeans.get(position) : null;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_filter_text_item, null);
		}
		
		// 实例化视图并绑定数据
		TextView tv = ViewHolder.get(convertView, R.id.search_filter_tv);
		
		TeMeCategory item = getItem(position);
		String text = item.getName();
		String detail_name = item.getDetail_name();
		// The label is the name, or "name/detail" when a detail name exists.
		if(!StringUtils.isEmpty(detail_name)){
			text += "/"+ detail_name;
		}
		
		tv.setText(text);
		
		// 判断是否被选中
		if (chooseFilter != null && chooseFilter.getCategory_id().equals(item.getCategory_id())) {
			item.setChoose(true);
		} else {
			item.setChoose(false);
		}
		if (item.isChoose()) {
			tv.setTextColor(mContext.getResources().getColor(R.color.gray_blue));
		} else {
			tv.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return convertView;
	}

}
