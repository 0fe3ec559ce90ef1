/*
 * Shows video search results as rows with a thumbnail, title, view count and publish time,
 * highlighting the search keyword in titles. Data arrives either through the list constructor or
 * through resetData, which also records the keyword that getView uses. Both take a raw List and
 * cast it to ArrayList<VideoBean>.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.bean.VideoBean;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.StringUtils;
import com.util.TimeUtils;
import com.util.ViewUtils;
import com.zenronia.TeMe.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublishSearchVideoAdapter extends BaseAdapter {
	
	private Activity context;
	private ArrayList<VideoBean> list;
	private String keyword;
	
	/**
	 * The cast requires an ArrayList; any other List type throws ClassCastException here.
	 */
	public PublishSearchVideoAdapter(Activity context,List list){
		this.context=context;
		this.list=(ArrayList<VideoBean>) list;
	}
	
	/**
	 * Starts with no list, so getCount returns 0 until resetData supplies one.
	 */
	public PublishSearchVideoAdapter(Activity context) {
		this.context=context;
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(list) ? list.size() : 0;
	}

	@Override
	public VideoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A null or empty list keeps the previous results, but the keyword is always replaced, so
	 * highlighting follows the latest search.
	 */
	public void resetData(List data,String keyword) {
		if (!ListUtils.isEmpty(data)) {
			list=(ArrayList<VideoBean>) data;
		}
		this.keyword=keyword;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=View.inflate(context,R.layout.item_publish_search_video, null);
		}
		
		VideoBean bean=list.get(position);
		ImageView video_photo_iv=ViewHolder.get(convertView, R.id.video_photo_iv); //图片
		TextView video_title=ViewHolder.get(convertView, R.id.video_title); //标题
		TextView play_sum_tv=ViewHolder.get(convertView, R.id.play_sum_tv); //观看次数
		TextView time_tv=ViewHolder.get(convertView, R.id.time_tv); //发表时间
		
		ImageLoader.getInstance().displayImage(bean.getThumbnail(), video_photo_iv,
				ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage()); // 异步加载图片
		video_title.setText(bean.getTitle());
		// The view count is prefixed with the label 播放.
		play_sum_tv.setText("播放:"+bean.getView_count());
		
		// Highlighting runs only when a keyword is set, and only after the title text has been set
		// above.
		if(!StringUtils.isEmpty(keyword)){
			ViewUtils.highlightText(video_title, keyword);
		}
		
		// published must match "yyyy-MM-dd HH:mm:ss". If parsing fails, the exception is printed
		// and time_tv is cleared.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//年月日时分秒
		Date date = null;
		try {
			date = df.parse(bean.getPublished());
			time_tv.setText(TimeUtils.getTimeFormatText(date));
		} catch (ParseException e) {
			e.printStackTrace();
			time_tv.setText("");
		}
		
		return convertView;
	}

}
