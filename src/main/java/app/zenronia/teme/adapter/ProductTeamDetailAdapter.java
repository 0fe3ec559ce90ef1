/*
 * Lists the approvals and doubts recorded for one team member. resetData takes the entry list out
 * of a TeMeConformListBean and redraws. getView renders each entry as a user name, an action word,
 * an optional reason, an avatar and a formatted time.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.bean.TeMeConformListBean;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.TimeUtils;
import com.view.common.CircleImageView;
import com.zenronia.TeMe.R;

import java.util.List;

/**
 *  创造团队详细页的listview
 * 
 */
public class ProductTeamDetailAdapter extends BaseAdapter {

	/** 上下文 */
	private Activity mContext;
	/** 认可与质疑数据 */
	private List<ConformListBean> conformList;
	
	private TeMeConformListBean bean;

	// 创建适配器时传递上下文对象，方便在getView方法内对数据处理
	public ProductTeamDetailAdapter(final Activity context) {
		mContext = context;
	}

	/**
	 * gv显示的数据
	 * 
	 * @param data
	 */
	public void resetData(TeMeConformListBean  data) {
		// Null data or an empty list leaves the previous entries showing; the redraw still
		// happens.
		if (data!=null&&!ListUtils.isEmpty(data.get_list())) {
			this.conformList = data.get_list();
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取项的个数
	 */
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(conformList) ? conformList.size() : 0;
	}

	/**
	 * 获取项的数据对象
	 */
	@Override
	public Object getItem(int position) {
		return !ListUtils.isEmpty(conformList) ? conformList.get(position) : null;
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
			convertView = View.inflate(mContext, R.layout.circle_dynamic_state_accept_list_item, null);
		}
		
		// 获取数据
		ConformListBean bean = conformList.get(position);
		
		// 实例化视图并绑定数据
		TextView content_tv = ViewHolder.get(convertView, R.id.content_tv); //认可或质疑评论
		TextView content_name = ViewHolder.get(convertView, R.id.textView2);//认可或质疑用户名
		TextView action = ViewHolder.get(convertView, R.id.textView);//动作
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);//时间
		CircleImageView image = ViewHolder.get(convertView, R.id.head_portrait_img);//头像
		
		// The type picks the wording. "1" is an approval shown as 认可 in gray_blue with the reason
		// line hidden. "2" is a doubt shown as 质疑, with the reason visible in gray. equals is
		// called on getType(), so a null type throws.
		if (bean.getType().equals("1")) {
			action.setText("认可");
			action.setTextColor(mContext.getResources().getColor(R.color.gray_blue));
			content_tv.setVisibility(View.GONE);
		} else if(bean.getType().equals("2")){
			action.setText("质疑");
			content_tv.setText(bean.getReason());
			content_tv.setTextColor(mContext.getResources().getColor(R.color.gray));
			content_tv.setVisibility(View.VISIBLE);
		}
		content_name.setText(bean.getUsername());
		
		// head_url is a key placed between the image host prefix and the thumbnail suffix.
		ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + bean.getHead_url()+AppConstants.QiNiuThumbMethod, image,
				ImageLoaderManager.getHeadPortraitDisplayImageOptions()); // 异步加载图片
		
	
		// TimeUtils.getTimeFormatText2 turns the raw time value into display text.
		tv_time.setText(TimeUtils.getTimeFormatText2(bean.getTime()));
		
		

		// 返回convertView视图对象
		return convertView;
	}

}
