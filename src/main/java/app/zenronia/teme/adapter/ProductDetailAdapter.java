/*
 * Lists the people who joined a product, one row per join entry with avatar, name, role, time,
 * reason, tags and small photos. resetData sets both the list and Category_id, which the edit
 * action later forwards. Rows of the current user whose type is not "1" show state_ll, holding a
 * cancel action that confirms and then calls un_join and an edit action that opens
 * CompleteAndRenlingPage in "reEdit" mode. Tapping an avatar opens PersonSpacePage for that
 * entry's uid.
 */
package app.zenronia.teme.adapter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import app.zenronia.teme.activity.mainpage.publish.CompleteAndRenlingPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeProdeuctJoin;
import app.zenronia.teme.bean.TeMeTag;
import app.zenronia.teme.engine.OtherEngine1;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.PromptManager;
import com.util.ScreenUtils;
import com.util.TimeUtils;
import com.zenronia.TeMe.R;

import java.util.List;

public class ProductDetailAdapter extends BaseAdapter {
	private List<TeMeProdeuctJoin> teMeProdeuctJoins;
	private SubActivity mActivity;
	private BaseSubFragment page;
	public ProductDetailAdapter(SubActivity mContext ,BaseSubFragment page){
		this.mActivity= mContext;
		this.page = page;
	}
	/**
	 * A null or empty joins list leaves the previous rows in place, while Category_id is replaced
	 * every time.
	 */
	public void resetData(List<TeMeProdeuctJoin> joins , String Category_id){
		if(!ListUtils.isEmpty(joins)){
			this.teMeProdeuctJoins = joins;
		}
		this.Category_id = Category_id;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(teMeProdeuctJoins)?teMeProdeuctJoins.size():0;
	}

	@Override
	public TeMeProdeuctJoin getItem(int position) {
		// Unlike getCount this has no null guard; it is valid only for positions below getCount.
		return teMeProdeuctJoins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private String Category_id;
	@Override
	public View getView(final int position, View cview, ViewGroup parent) {
		TeMeProdeuctJoin teMeProdeuctJoin = teMeProdeuctJoins.get(position);
		if (cview == null) {
			cview = LayoutInflater.from(mActivity).inflate(R.layout.project_detail_list_item, null);
			
		}
		final TeMeProdeuctJoin meProdeuctJoin = getItem(position);
		ImageView head_portrait_img = ViewHolder.get(cview, R.id.user_head_portrait_img); // 用户头像
		TextView user_name_tv = ViewHolder.get(cview, R.id.user_name_tv); // 用户的名字
		TextView item_action_tv = ViewHolder.get(cview, R.id.item_action_tv);
		TextView item_action_time_tv = ViewHolder.get(cview, R.id.item_action_time_tv);
		TextView item_add_product_reason_tv = ViewHolder.get(cview, R.id.item_add_product_reason_tv);
		TextView item_product_lable_tv = ViewHolder.get(cview, R.id.item_product_lable_tv);

		LinearLayout photo_ll = ViewHolder.get(cview, R.id.photo_ll);
		LinearLayout cancel_renling_ll = ViewHolder.get(cview, R.id.cancel_renling_ll);//  取消認領
		LinearLayout edit_ll = ViewHolder.get(cview, R.id.edit_ll);//  修改
		LinearLayout state_ll = ViewHolder.get(cview, R.id.state_ll);
		
		ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL+meProdeuctJoin.getJoin_head_url()+ AppConstants.QiNiuThumbMethod, head_portrait_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
		head_portrait_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("toUid", meProdeuctJoin.getUid());
				mActivity.changeSubFragment(page, mActivity.fragment_content_id, PersonSpacePage.class.getName(), meProdeuctJoin.getUid(), bundle);
			}
		});
		// String.valueOf turns a null name or content into the text "null" instead of throwing.
		user_name_tv.setText(String.valueOf(meProdeuctJoin.getJoin_name())); // 名字
		item_action_tv.setText(meProdeuctJoin.getRole_name());
		item_action_time_tv.setText(TimeUtils.getTimeFormatText2(meProdeuctJoin.getTime())); 	// 時間
		item_add_product_reason_tv.setText(String.valueOf(meProdeuctJoin.getContent()));
		
		List<TeMeTag> list = meProdeuctJoin.get_tags();
		String str = "";
		// The emptiness test sits in the loop condition, so a null tag list skips the loop. Tags
		// "a" and "b" give "#a  #b  "; no tags give "" and the label is hidden.
		for (int i = 0;  !ListUtils.isEmpty(list) && i < list.size(); i++) {
			str = str+ "#"+list.get(i).getName()+"  ";
		}
		if(TextUtils.isEmpty(str)){
			item_product_lable_tv.setVisibility(View.GONE);
		}else{
			item_product_lable_tv.setVisibility(View.VISIBLE);
			item_product_lable_tv.setText(str);
		}
		
	
		List<PhotoBean> photolist = meProdeuctJoin.get_photo();
		// Photos are fixed 40 dp squares converted to pixels, with 6 px side and 4 px vertical
		// margins.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(mActivity, 40), ScreenUtils.dpToPxInt(mActivity, 40));
		layoutParams.setMargins(6, 4, 6, 4);
		photo_ll.removeAllViews();//删除所有显示的图片
		// Entries of type "2" get an empty strip; other types show every photo, keyed by its name
		// rather than a thumb.
		if (!meProdeuctJoin.getType().equals("2")) {
			for (int i = 0;  !ListUtils.isEmpty(photolist) && i < photolist.size(); i++) {
				ImageView iv = new ImageView(mActivity);
				iv.setLayoutParams(layoutParams);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL+photolist.get(i).getName()+ AppConstants.QiNiuThumbMethod, 
						iv, ImageLoaderManager.getDisplayImageOptions());
				photo_ll.addView(iv);
			}
		} 
		
		// Every branch sets state_ll visibility, so a recycled row never keeps the actions of the
		// row it showed before.
		if(TeMeApp.getInstance().getCurrentUser().getUid().equals(meProdeuctJoin.getUid())){
			//是自己的
			if (!meProdeuctJoin.getType().equals("1")) {
				state_ll.setVisibility(View.VISIBLE);
				
			}else{
				state_ll.setVisibility(View.GONE);
				
			}
		}else{
			state_ll.setVisibility(View.GONE);
		}
		
		// A fresh listener with its own confirmDialog is attached on each bind; confirm dismisses
		// it and shows the loading dialog before un_join, while cancel discards it so the next tap
		// builds a new one.
		cancel_renling_ll.setOnClickListener(new View.OnClickListener() {
			AlertDialog confirmDialog;
			@Override
			public void onClick(View v) {
				if (confirmDialog == null) {
					confirmDialog = PromptManager.showCustomDialog(mActivity, "提示", "确定取消认领", "确定", "取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							mActivity.showLoadingDialog("");
							// un_join receives this adapter and the backing list along with the
							// entry bound at this position.
							OtherEngine1.getInstance().un_join(mActivity, ProductDetailAdapter.this, teMeProdeuctJoin, teMeProdeuctJoins);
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
				
				
			}
		});
		// One Bundle per bind; each tap on edit writes the same four keys into it again before
		// switching pages.
		final Bundle bundle = new Bundle();
		edit_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//跳转完成认领页面
				bundle.putSerializable("meProdeuctJoin", meProdeuctJoin);
				bundle.putString("Category_id", Category_id);
				bundle.putString("IsFrom_Where", "reEdit");
				bundle.putBoolean("isFrom_ProductDetail", true);
	    		// Uses page.getId() as the container, whereas the avatar tap uses
	    		// mActivity.fragment_content_id.
	    		mActivity.changeSubFragment(page, page.getId(), CompleteAndRenlingPage.class.getName(), bundle);
			}
		});
		
		return cview;
	}

	

}
