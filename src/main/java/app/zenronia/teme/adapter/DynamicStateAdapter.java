/*
 * Feeds a list of circle activity entries into an Android list view and picks one of three row
 * layouts from each entry's numeric type. resetData replaces the entries and addData appends
 * another page, and both redraw the list. The first time getView builds a row, it inflates the
 * layout for the row's type and stores a holder of looked-up views as the view's tag. On every
 * call it fills that holder from the entry's user and data beans and sets click handlers that open
 * a product detail page or a person's space page through the host BaseActivity. Types 3 and 4
 * share one layout and holder.
 */
package app.zenronia.teme.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.CircleDynamicStateBean;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.ScreenUtils;
import com.util.TimeUtils;
import com.view.common.CircleImageView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态状态
 *
 */
public class DynamicStateAdapter extends BaseAdapter {

	/**
	 * Host activity, used to inflate layouts, read the screen width and navigate through
	 * gotoSubActivity.
	 */
	private BaseActivity mContext;
	/**
	 * Entries in display order; it stays null until addData is called or resetData receives a
	 * non-empty list, and getCount reports 0 while it is empty.
	 */
	private List<CircleDynamicStateBean.DynamicBean> mDynamicList;
	/**
	 * Values of DynamicBean.getType that select the row: 1 uses SupportHolder, 2 uses
	 * AttentionHolder, and 3 and 4 both use RenkeHolder.
	 */
	final int TYPE_1 = 1;
	final int TYPE_2 = 2;
	final int TYPE_3 = 3;
	final int TYPE_4 = 4;

	public DynamicStateAdapter(BaseActivity mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Replaces the entries with the new page; when ListUtils finds that page empty, the previous
	 * entries stay, yet the list is still notified.
	 */
	public void resetData(CircleDynamicStateBean bean) {
		List<CircleDynamicStateBean.DynamicBean> dynamicList = bean.getRes();
		if (!ListUtils.isEmpty(dynamicList)) {
			mDynamicList = dynamicList;
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends another page after the current entries and creates the backing list first if there
	 * is none; an empty page adds nothing but still triggers a redraw.
	 */
	public void addData(CircleDynamicStateBean bean) {
		List<CircleDynamicStateBean.DynamicBean> dynamicList = bean.getRes();
		if (ListUtils.isEmpty(mDynamicList)) {
			mDynamicList = new ArrayList<>();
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
	public Object getItem(int position) {
		// Returns null when there are no entries; otherwise the position must be in range.
		return !ListUtils.isEmpty(mDynamicList) ? mDynamicList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 5; // getItemViewType gives 1 to 4, used as indexes
	}

	@Override
	public int getItemViewType(int position) {
		// Returns -1 only when there are no entries; otherwise the entry's own type is passed
		// through as is.
		int type = -1;
		if (!ListUtils.isEmpty(mDynamicList)) {
			CircleDynamicStateBean.DynamicBean dynamic = mDynamicList.get(position);
			type = dynamic.getType();
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleDynamicStateBean.DynamicBean dynamic = mDynamicList.get(position);
		final UserBean user = dynamic.get_user();
		final TeMeProductDetail databean = dynamic.get_data();
		final int type = getItemViewType(position);
		// On the first use of a row, the layout for its type is inflated and its child views are
		// cached in a holder set as the tag, so recycled rows skip findViewById.
		if(convertView == null){
			switch (type) {
				case TYPE_1:
					convertView = View.inflate(mContext, R.layout.message_support_msg_list_item, null);
					SupportHolder holder1 = new SupportHolder();
					holder1.action_tv = (TextView) convertView.findViewById(R.id.textView);
					holder1.name_tv = (TextView) convertView.findViewById(R.id.textView2);
					holder1.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
					holder1.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
					holder1.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
					holder1.support_msg_pic_ll = (LinearLayout) convertView.findViewById(R.id.support_msg_pic_ll);
					holder1.head_portrait_img = (CircleImageView) convertView.findViewById(R.id.head_portrait_img);
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					convertView = View.inflate(mContext, R.layout.circle_dynamic_state_attention_list_item, null);
					AttentionHolder holder2 = new AttentionHolder();
					holder2.attention_name = (TextView) convertView.findViewById(R.id.textView2);
					holder2.attention_action = (TextView) convertView.findViewById(R.id.textView);
					holder2.date_name = (TextView) convertView.findViewById(R.id.hezuo_name);
					holder2.date_position = (TextView) convertView.findViewById(R.id.hezuo_position);
					holder2.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
					holder2.discover_sum_tv = (TextView) convertView.findViewById(R.id.discover_sum_tv);
					holder2.zuopin_sum_tv = (TextView) convertView.findViewById(R.id.zuopin_sum_tv);
					holder2.attention_ll = convertView.findViewById(R.id.attention_ll);
					holder2.hezuo_position = (TextView) convertView.findViewById(R.id.hezuo_position);
					holder2.head_portrait_img = (CircleImageView) convertView.findViewById(R.id.head_portrait_img);
					holder2.to_head_image_iv = (CircleImageView) convertView.findViewById(R.id.to_head_image_iv);
					convertView.setTag(holder2);
					break;
				case TYPE_3:
				case TYPE_4:
					convertView = View.inflate(mContext, R.layout.item_circle_attention_renke, null);
					RenkeHolder holder4 = new RenkeHolder();
					holder4.attention_name = (TextView) convertView.findViewById(R.id.textView2);
					holder4.attention_action = (TextView) convertView.findViewById(R.id.textView);
					holder4.content = (TextView) convertView.findViewById(R.id.tv_content);
					holder4.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
					holder4.head_portrait_img = (CircleImageView) convertView.findViewById(R.id.head_portrait_img);
					convertView.setTag(holder4);
					break;
			}
		} else {
			// The list recycles rows only among rows of the same view type, so the tag holds the
			// holder class that matches this type.
			switch (type) {
				case TYPE_1:
					SupportHolder holder1 = (SupportHolder) convertView.getTag();
					break;
				case TYPE_2:
					AttentionHolder holder2 = (AttentionHolder) convertView.getTag();
					break;
				case TYPE_3:
				case TYPE_4:
					RenkeHolder holder4 = (RenkeHolder) convertView.getTag();
					break;
				default:
                    holder4 = (RenkeHolder) convertView.getTag();
					break;
			}
		}
		switch (type) {
			case TYPE_1:
				// Photo thumbnails are squares a quarter of the screen width less 80 px; on a 1080
				// px screen each is 1000 / 4 = 250 px, with 10 px top and left margins.
				int Width = ScreenUtils.getScreenWidth(mContext) - 80;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Width / 4, Width / 4);
				layoutParams.setMargins(10, 10, 0, 0);
				final SupportHolder holder1 = (SupportHolder) convertView.getTag();
				if (dynamic != null) {
					holder1.action_tv.setText(dynamic.getTypename());
					holder1.name_tv.setText(user.getName());
					holder1.title_tv.setText(databean.getName());
				}
				List<PhotoBean> photolist = dynamic.get_data().get_photo();
				// Cleared first because a recycled row still holds the previous entry's
				// thumbnails.
				holder1.support_msg_pic_ll.removeAllViews();
				for (int i = 0; i < photolist.size(); i++) {
					// Only the first four photos (indexes 0 to 3) get an image view; later ones
					// are skipped.
					if (i <= 3) {
						ImageView iv = new ImageView(mContext);
						iv.setLayoutParams(layoutParams);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						if (photolist.get(i).getThumb().contains("http://")) {
							ImageLoader.getInstance().displayImage(photolist.get(i).getThumb(), iv, ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
						} else {
							ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + photolist.get(i).getThumb() + AppConstants.QiNiuThumbMethod, iv, ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
						}
						holder1.support_msg_pic_ll.addView(iv);
					}
				}
				ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + user.getThumb_avatar() + AppConstants.QiNiuThumbMethod, holder1.head_portrait_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
				holder1.time_tv.setText(TimeUtils.getTimeFormatText2(databean.getTime()));
				// Tapping anywhere on the row sends the entry's post_id to ProductDetailPage.
				final Bundle bundle = new Bundle();
				if (databean != null)
					bundle.putString("post_id", databean.getPost_id());
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mContext.gotoSubActivity(SubActivity.class, ProductDetailPage.class.getName(), bundle);
					}
				});
				// Tapping the avatar opens PersonSpacePage for the user who performed the action,
				// passed as toUid.
				holder1.head_portrait_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("toUid", user.getUid());
						mContext.gotoSubActivity(SubActivity.class, PersonSpacePage.class.getName(), bundle);
					}
				});
				break;
			case TYPE_2:
				AttentionHolder holder2 = (AttentionHolder) convertView.getTag();
				holder2.attention_name.setText(user.getName());
				holder2.attention_action.setText(dynamic.getTypename());
				holder2.date_name.setText(dynamic.get_data().getName());
				holder2.discover_sum_tv.setText("发现:" + databean.getPost_num());
				holder2.time_tv.setText(TimeUtils.getTimeFormatText2(databean.getTime()));
				// Shows company and role joined with no separator, or the default role name when
				// both are empty.
				if (TextUtils.isEmpty(databean.getCompany_name()) && TextUtils.isEmpty(databean.getRole_name()))
					holder2.hezuo_position.setText(AppConstants.TeMeRoleName_default);
				else
					holder2.hezuo_position.setText(databean.getCompany_name() + databean.getRole_name());
				holder2.zuopin_sum_tv.setText("作品:" + databean.getJoin_num());
				// The follow control attention_ll goes to UserEngine.detailFollow together with
				// the logged-in user's uid, the target uid and the target's follow status.
				databean.getFollowStatus();
				// 关注
				UserEngine.getInstance().detailFollow(mContext, 0, TeMeApp.getInstance().getCurrentUser().getUid(),
						databean.getUid(), holder2.attention_ll, databean.getFollowStatus(), databean, null);
				ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + user.getThumb_avatar() + AppConstants.QiNiuThumbMethod, holder2.head_portrait_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
				// The second avatar shows the target user named in the data bean, and tapping it
				// opens that user's space.
				ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + databean.getThumb_avatar() + AppConstants.QiNiuThumbMethod, holder2.to_head_image_iv, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
				// The follow control is hidden when the target uid is the logged-in user's own uid
				// and shown otherwise; both branches are needed because the row may be recycled
				// from another entry.
				if (TeMeApp.getInstance().getCurrentUser().getUid().equals(databean.getUid())) {
					holder2.attention_ll.setVisibility(View.GONE);
				} else {
					holder2.attention_ll.setVisibility(View.VISIBLE);
				}
				holder2.head_portrait_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("toUid", user.getUid());
						mContext.gotoSubActivity(SubActivity.class, PersonSpacePage.class.getName(), bundle);
					}
				});
				holder2.to_head_image_iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("toUid", databean.getUid());
						mContext.gotoSubActivity(SubActivity.class, PersonSpacePage.class.getName(),bundle);
					}
				});
				break;
			case TYPE_3:
			case TYPE_4:
				RenkeHolder holder4 = (RenkeHolder) convertView.getTag();
				holder4.attention_name.setText(user.getName());
				holder4.attention_action.setText(dynamic.getTypename());
				// Rows of type 3 and 4 never show a time.
				holder4.time_tv.setVisibility(View.GONE);
				// The content line puts the data bean's user name, post name and role into one
				// string.
				holder4.content.setText("@" + databean.getUsername() + " 担任《" + databean.getPostname() + "》 的" + databean.getRole_name());
				ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + user.getThumb_avatar() + AppConstants.QiNiuThumbMethod, holder4.head_portrait_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
				holder4.head_portrait_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("toUid", user.getUid());
						mContext.gotoSubActivity(SubActivity.class, PersonSpacePage.class.getName(), bundle);
					}
				});
				break;
		}
		return convertView;
	}

    /**
     * Cached child views of a type 1 row, stored as its tag.
     */
    class SupportHolder {
		TextView action_tv;
		TextView name_tv;
		TextView content_tv;
		TextView title_tv;
		TextView time_tv;
		LinearLayout support_msg_pic_ll;
		CircleImageView head_portrait_img;
	}

	/**
	 * Cached child views of a type 2 row, stored as its tag.
	 */
	class AttentionHolder {
		TextView attention_name;
		TextView attention_action;
		TextView date_name;
		TextView date_position;
		TextView time_tv;
		TextView discover_sum_tv;
		TextView zuopin_sum_tv;
		View attention_ll;
		TextView hezuo_position;
		CircleImageView head_portrait_img;
		CircleImageView to_head_image_iv;
	}

	class IdentityOrQuestionHolder {
		TextView attention_name;
		TextView attention_action;
		TextView date_name;
		TextView date_position;
	}

	/**
	 * Cached child views shared by rows of type 3 and 4.
	 */
	class RenkeHolder {
		TextView attention_name;
		TextView attention_action;
		TextView content;
		TextView time_tv;
		CircleImageView head_portrait_img;
	}
}
