/*
 * Adapter for a feed of dynamic entries, each pairing a user with a product post. resetData
 * replaces the list when it is non-empty, and addData appends the res list of a loaded page.
 * getView fills a row with the user's name and avatar, an action line, the time, the comment
 * count, a title with a photo count, and either one sized image or a grid of up to six photos. The
 * row, its comment area and each grid cell all open ProductDetailPage in a SubActivity with the
 * post id. The support control is handed to ProductEngine on every bind.
 */
package app.zenronia.teme.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.CircleDynamicStateBean;
import app.zenronia.teme.bean.CircleDynamicStateBean.DynamicBean;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine;
import app.zenronia.teme.engine.ProductEngine;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.StringUtils;
import com.util.TimeUtils;
import com.view.common.GridViewForScrollView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends BaseAdapter {

	private BaseActivity mContext;
	private List<DynamicBean> mDynamicList;

	public AttentionAdapter(BaseActivity mContext) {
		this.mContext = mContext;
	}

	public AttentionAdapter(BaseActivity mContext, List<DynamicBean> mDynamicList) {
		this.mContext = mContext;
		// The caller's list is held directly, not copied.
		this.mDynamicList = mDynamicList;
	}

	public void resetData(List<DynamicBean> dynamicBeans) {
		// A null or empty list leaves the current entries in place and only refreshes.
		if (!ListUtils.isEmpty(dynamicBeans)) {
			mDynamicList = dynamicBeans;
		}
		notifyDataSetChanged();
	}

	/**
	 * bean must be non-null. An empty page only refreshes the list.
	 */
	public void addData(CircleDynamicStateBean bean) {
		List<DynamicBean> dynamicList = bean.getRes();

		// A null or empty list is replaced with a new ArrayList before appending, so the first
		// page can start from nothing.
		if (ListUtils.isEmpty(mDynamicList)) {
			mDynamicList = new ArrayList<DynamicBean>();
		}
		if (!ListUtils.isEmpty(dynamicList)) {
			mDynamicList.addAll(dynamicList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(mDynamicList) ? mDynamicList.size() : 0;
	}

	@Override
	public DynamicBean getItem(int position) {
		// Returns null when there are no entries. getView calls this and uses the result directly,
		// so it depends on getCount being 0 then.
		return !ListUtils.isEmpty(mDynamicList) ? mDynamicList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_attention_list_item, null);
		}
		ImageView user_head_portrait_img = ViewHolder.get(convertView, R.id.user_head_portrait_img);
		TextView user_name_tv = ViewHolder.get(convertView, R.id.user_name_tv);
		TextView item_action_tv = ViewHolder.get(convertView, R.id.item_action_tv);
		TextView item_product_title_tv = ViewHolder.get(convertView, R.id.item_product_title_tv);
		TextView item_add_product_reason_tv = ViewHolder.get(convertView, R.id.item_add_product_reason_tv);
		TextView item_product_lable_tv = ViewHolder.get(convertView, R.id.item_product_lable_tv);
		TextView item_action_time_tv = ViewHolder.get(convertView, R.id.item_action_time_tv);
		TextView pinglun_sum_tv = ViewHolder.get(convertView, R.id.pinglun_sum_tv);
		View comment_ll = ViewHolder.get(convertView, R.id.comment_ll);
		ImageView atttion_product_item_img = ViewHolder.get(convertView, R.id.atttion_product_item_img);
		GridViewForScrollView atttion_product_item_gridview = ViewHolder.get(convertView, R.id.atttion_product_item_gridview);

		DynamicBean dynamicBean = getItem(position);
		// Each entry must carry a non-null user and data: the name, action and time lines read
		// them without checks.
		UserBean user = dynamicBean.get_user();
		TeMeProductDetail pro = dynamicBean.get_data();

		user_name_tv.setText(dynamicBean.get_user().getName());
		
		// Type 6 shows a fixed prefix followed by the role name from the post. Every other type
		// shows the type name sent with the entry.
		if(dynamicBean.getType() == 6){
			item_action_tv.setText("担任了"+pro.getRole_name());
		}else{
			item_action_tv.setText(dynamicBean.getTypename());
		}
		
		item_action_time_tv.setText(TimeUtils.getTimeFormatText2(pro.getTime()));
		pinglun_sum_tv.setText(pro.getCo_count());
		dynamicBean.get_data().get_tag();
		// The label view is hidden on every bind, whatever tags the post has.
		item_product_lable_tv.setVisibility(View.GONE);
		
		List<PhotoBean> photos = dynamicBean.get_data().get_photo();
		ArrayList<PhotoBean> photopicture = new ArrayList<PhotoBean>();
		// The emptiness check is part of the loop condition, so null or empty photos simply give
		// an empty copy.
		for (int j = 0; !ListUtils.isEmpty(photos) && j < photos.size(); j++) {
			photopicture.add(photos.get(j));
		}
		String title = dynamicBean.get_data().getName();
		// The title falls back to the content when the name is empty. For example, an empty name,
		// content "Hi" and 3 photos give "Hi(3P)".
		if (StringUtils.isEmpty(title)) {
			title = dynamicBean.get_data().getContent();
		}
		item_product_title_tv.setText(title + "(" + photopicture.size() + "P)");

		
		ArrayList<PhotoBean> notvideop = new ArrayList<PhotoBean>();
		// i <= 5 caps the preview at six photos. With 10 photos only indices 0 to 5 are copied,
		// while the title still says 10P.
		for (int i = 0; i < photopicture.size() && i <= 5; i++) {
			notvideop.add(photopicture.get(i));
		}

		// Exactly one photo shows the single image view, sized by OtherEngine from its thumb. Zero
		// or two to six photos use the grid, and zero gives it 0 columns and an empty adapter.
		if (!ListUtils.isEmpty(notvideop) && notvideop.size() == 1) {
			atttion_product_item_img.setVisibility(View.VISIBLE);
			atttion_product_item_gridview.setVisibility(View.GONE);
			OtherEngine.getInstance().calculateOneImageW_H(mContext, atttion_product_item_img, notvideop.get(0).getThumb());
		} else {
			atttion_product_item_img.setVisibility(View.GONE);
			atttion_product_item_gridview.setVisibility(View.VISIBLE);
			OtherEngine.getInstance().calculateGridViewColumnsAndWidth(mContext, atttion_product_item_gridview, ListUtils.isEmpty(notvideop) ? 0 : notvideop.size());

			// A fresh grid adapter is built on every bind so a recycled row never shows another
			// entry's photos.
			GridViewImageAdapter gridViewImageAdapter = new GridViewImageAdapter(mContext, atttion_product_item_gridview, notvideop);
			atttion_product_item_gridview.setAdapter(gridViewImageAdapter);
		}

		ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + user.getThumb_avatar() + AppConstants.QiNiuThumbMethod, user_head_portrait_img,
				ImageLoaderManager.getHeadPortraitDisplayImageOptions());

		// One bundle per bind is shared by all three click listeners. The row and comment
		// listeners each set isFromComment just before launching.
		final Bundle bundle = new Bundle();
		if (pro != null) {
			bundle.putString("post_id", pro.getPost_id());
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle.putBoolean("isFromComment", false);
				mContext.gotoSubActivity(SubActivity.class, ProductDetailPage.class.getName(), bundle);
			}
		});
		
		comment_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle.putBoolean("isFromComment", true);
				mContext.gotoSubActivity(SubActivity.class, ProductDetailPage.class.getName(), bundle);
			}
		});
		
		atttion_product_item_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mContext.gotoSubActivity(SubActivity.class, ProductDetailPage.class.getName(), bundle);
			}
		});

		View product_support_ll = ViewHolder.get(convertView, R.id.product_support_ll);
		// The row position, as a string, is stored in the support view's tag before the view goes
		// to ProductEngine with the current user's uid and the post.
		product_support_ll.setTag(String.valueOf(position));
		ProductEngine.getInstance().handleSupportClick(mContext, TeMeApp.getInstance().getCurrentUser().getUid(), pro, product_support_ll);

		return convertView;
	}
}
