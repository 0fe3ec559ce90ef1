/*
 * Feeds a post list: resetData swaps in a list, addData appends, and getView binds a title and a
 * thumbnail strip and opens ProductDetailPage with the post's post_id on tap. Deletion runs in two
 * halves that share the field loaction: a long press stores the row position and the dialog's
 * confirm button sends delete_post with requestcode, then onEventMainThread drops that same
 * position once a matching reply reports success.
 */
package app.zenronia.teme.adapter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.engine.OtherEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.PromptManager;
import com.util.ScreenUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists posts with up to four thumbnails each; when canDelete is true, a long press offers deletion and
 * the result comes back through EventBus.
 */
public class PostListAdapter extends BaseAdapter {
	private List<TeMeProductDetail> mDynamicList;
	private SubActivity mContext;
	private BaseSubFragment page;
	private boolean canDelete;
	/**
	 * Sent with each delete request and compared in onEventMainThread, so replies to other
	 * requests are ignored.
	 */
	private int requestcode=20085;
	public PostListAdapter(SubActivity context, BaseSubFragment fragment, boolean canDelete) {
		mContext = context;
		page = fragment;
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		this.canDelete=canDelete;

	}

	public void resetData(List<TeMeProductDetail> dynamicBeans) {
		this.mDynamicList = dynamicBeans;
		notifyDataSetChanged();
	}

	public void addData(List<TeMeProductDetail> dynamicBeans) {
		// A null or empty current list is swapped for a new ArrayList before appending, so a list
		// handed to resetData is only appended to once it has rows.
		if (ListUtils.isEmpty(mDynamicList)) {
			mDynamicList = new ArrayList<TeMeProductDetail>();
		}
		if (!ListUtils.isEmpty(dynamicBeans))
			mDynamicList.addAll(dynamicBeans);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(mDynamicList) ? mDynamicList.size() : 0;
	}

	@Override
	public TeMeProductDetail getItem(int position) {
		return !ListUtils.isEmpty(mDynamicList) ? mDynamicList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Position of the latest long press; read when the delete is confirmed and again when the
	 * success event removes the row.
	 */
	int loaction;
	@Override
	public View getView(final int position, View cview, ViewGroup parent) {
		final TeMeProductDetail pro = mDynamicList.get(position);
		if (cview == null) {
			cview = LayoutInflater.from(mContext).inflate(R.layout.item_myself_favorite, null);
		}

		TextView name_tv = ViewHolder.get(cview, R.id.title_tv);
		LinearLayout support_msg_pic_ll = ViewHolder.get(cview, R.id.support_msg_pic_ll);
		List<PhotoBean> photolist = pro.get_photo();
		name_tv.setText(pro.getName());

		// Recycled rows still hold the previous post's thumbnails, so the strip is cleared before
		// refilling.
		support_msg_pic_ll.removeAllViews();
		int screenWidth = ScreenUtils.getScreenWidth(mContext);
		// A 1080 px screen gives 1000 and squares of 250 px, each with a 10 px left and top
		// margin.
		int Width = screenWidth - 80;
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(Width / 4, Width / 4);
		layoutParams.setMargins(10, 10, 0, 0);

		for (int i = 0; i < photolist.size(); i++) {
			// The child count is checked before each add, so the loop ends as soon as a fourth
			// view is in the strip.
			if (support_msg_pic_ll.getChildCount() > 3) {
				break;
			}
			ImageView iv = new ImageView(mContext);
			iv.setLayoutParams(layoutParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			if (photolist.get(i).getThumb().contains("http://")) {
				ImageLoader.getInstance().displayImage(photolist.get(i).getThumb(), iv, ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
			} else {
				ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + photolist.get(i).getThumb() + AppConstants.QiNiuThumbMethod, iv, ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
			}
			support_msg_pic_ll.addView(iv);
		}
		
		cview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putString("post_id", pro.getPost_id());
				mContext.changeSubFragment(page, mContext.fragment_content_id, ProductDetailPage.class.getName(), pro.getPost_id(), bundle);
			}
		});
		if(canDelete){//用户自己的话
		cview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				loaction=position;
				// One dialog is kept across rows; because its confirm handler looks up
				// getItem(loaction) at click time, a reused dialog still targets the row pressed
				// last. Confirm only dismisses it, while cancel also drops it so the next press
				// builds a new one.
				if (confirmDialog == null) {
					confirmDialog = PromptManager.showCustomDialog(mContext, "提示", "确认删除?", "删除", "取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							OtherEngine1.getInstance().delete_post(mContext, requestcode, TeMeApp.getInstance().getCurrentUser().getUid(), getItem(loaction).getPost_id());
							confirmDialog.dismiss();
						}

					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (confirmDialog != null && confirmDialog.isShowing()) {
								confirmDialog.dismiss();
							}
							confirmDialog = null;
						}
					});
				}
				confirmDialog.show();

				return true;
			}
		});
		}
		return cview;
	}

	private AlertDialog confirmDialog;
	
	/**
	 * EventBus calls this on the main thread; a reply counts only if its request code equals
	 * requestcode and its type equals OtherEngine1's TAG, and a false or absent "success" flag
	 * leaves the list as is.
	 */
	public void onEventMainThread(com.event.EventMessage eventMessage) {
		if (eventMessage.getRequestCode()==requestcode && eventMessage.getType().equals(OtherEngine1.getInstance().TAG) ) {
			boolean success = eventMessage.getBundle().getBoolean("success");
			if (success) {
				// Removes by index, so the deleted post must still sit at loaction when the reply
				// arrives.
				mDynamicList.remove(loaction);
				notifyDataSetChanged();
			}
		}
	}
}
