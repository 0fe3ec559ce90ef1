/*
 * Shows the comments under a product detail page: resetData replaces the list, addData appends one
 * new comment, and getView binds time, author line, text and avatar. A tap on one's own comment
 * opens a confirm dialog that asks ProductEngine to delete it, passing the page's delete request
 * code and the row position; a tap on anyone else's comment turns the shared EditText into a reply
 * to that author. The avatar opens PersonSpacePage for the comment's uid.
 */
package app.zenronia.teme.adapter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeComment;
import app.zenronia.teme.bean.TeMeSupportUser;
import app.zenronia.teme.engine.ProductEngine;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.L;
import com.util.ListUtils;
import com.util.PromptManager;
import com.util.TimeUtils;
import com.view.common.CircleImageView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailCommentAdapter extends BaseAdapter {
	private List<TeMeComment> teMeComments;
	private SubActivity mActivity;
	private ProductDetailPage productDetailPage;
	/**
	 * Input field owned by the page; the adapter only writes text, selection and tags into it.
	 */
	private EditText add_comment_et;
	/**
	 * One dialog field reused by every row; each own-comment tap replaces it with a newly built
	 * dialog.
	 */
	private AlertDialog alertDialog;
	public ProductDetailCommentAdapter(SubActivity mContext , ProductDetailPage productDetailPage,EditText add_comment_et){
		this.mActivity= mContext;
		this.add_comment_et = add_comment_et;
		this.productDetailPage = productDetailPage;
	}
	/**
	 * A null or empty list keeps the previous comments.
	 */
	public void resetData(List<TeMeComment> teMeComments){
		if(!ListUtils.isEmpty(teMeComments)){
			this.teMeComments = teMeComments;
		}
		notifyDataSetChanged();
	}
	/**
	 * 添加观点
	 */
	public void addData(TeMeComment teMeComment){
		// A null comment is skipped, but the view is still refreshed.
		if(teMeComments == null){
			teMeComments = new ArrayList<TeMeComment>();
		}
		if(teMeComment!=null)
		teMeComments.add(teMeComment);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(teMeComments)?teMeComments.size():0;
	}

	@Override
	public TeMeComment getItem(int position) {
		// No null guard here; valid only for positions below getCount.
		return teMeComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View cview, ViewGroup parent) {
		final TeMeComment teMeComment = teMeComments.get(position);
		if (cview == null) {
			cview = View.inflate(mActivity, R.layout.product_detail_picture_comment_item, null);
		}
		TextView product_comment_tv = ViewHolder.get(cview, R.id.product_comment_tv);	//评论的正文
		TextView comment_name_tv = ViewHolder.get(cview, R.id.comment_name_tv);	//评论的作者
		CircleImageView head_portrait_img = ViewHolder.get(cview, R.id.head_portrait_img);	//评论的头像
		TextView time_tv = ViewHolder.get(cview, R.id.time_tv);	//评论的时间
		time_tv.setText(TimeUtils.getTimeFormatText2(teMeComment.getTime()));

		// A missing from_user is caught and logged; the row then shows the text with no name or
		// avatar, so nothing is left over from a recycled view.
		try {
			TeMeSupportUser to_user = teMeComment.get_to_user();
			if(to_user!=null){
				// Replies read as author, three spaces, 回复, three spaces, recipient: from "abc" to
				// "xyz" shows "abc   回复   xyz".
				comment_name_tv.setText(teMeComment.get_from_user().getName()+"   回复   "+teMeComment.get_to_user().getName());
				product_comment_tv.setText(teMeComment.getContent());
				ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL+teMeComment.get_from_user().getHead_url() + AppConstants.QiNiuThumbMethod, head_portrait_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
			}else{
				product_comment_tv.setText(teMeComment.getContent());
				comment_name_tv.setText(teMeComment.get_from_user().getName());
				ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL+teMeComment.get_from_user().getHead_url() + AppConstants.QiNiuThumbMethod, head_portrait_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
			}
		} catch (Exception e) {
			L.e(e.getMessage());
			comment_name_tv.setText("");
			product_comment_tv.setText(teMeComment.getContent());
			ImageLoader.getInstance().displayImage(null, head_portrait_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
		}
		/**
		 * 头像的跳转
		 */
		head_portrait_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("toUid", teMeComment.getUid());
				mActivity.changeSubFragment(productDetailPage, mActivity.fragment_content_id, PersonSpacePage.class.getName(), teMeComment.getUid(), bundle);
				
			}
		});
		/**
		 * 评论的点击
		 */
		cview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ownership is decided by the comment's from_user uid, while the avatar tap above
				// navigates by the comment's own uid.
				if(TeMeApp.getInstance().getCurrentUser().getUid().equals(teMeComment.get_from_user().getUid())){
					alertDialog =PromptManager.showCustomDialog(mActivity, "提示", "确定要删除这条评论吗?", "确定", "取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//提示后点击确定就删除评论
							alertDialog.dismiss();
							// The row position goes with the request next to the page's request
							// code.
							ProductEngine.getInstance().deleteComment(mActivity, productDetailPage.getDelete_Comment_requestCode(),
									teMeComment.getPost_comment_id(), position);
							
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
				}else{
					add_comment_et.requestFocus();
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
					// toggleSoftInput flips the keyboard state, opening it when it is hidden.
					imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					String hintTxt = "@"+teMeComment.get_from_user().getName()+":";
					// The reply target's uid and the prefix text are stored on the field itself
					// under tag_first and tag_second, alongside the prefilled text.
					add_comment_et.setTag(R.id.tag_first, teMeComment.get_from_user().getUid());
					add_comment_et.setTag(R.id.tag_second, hintTxt);
					add_comment_et.setText(hintTxt);
					// The caret goes after the prefix: author "abc" gives "@abc:", length 5, so
					// the cursor sits at 5.
					add_comment_et.setSelection(hintTxt.length());
				}
			}
		});
		return cview;
	}
	

}
