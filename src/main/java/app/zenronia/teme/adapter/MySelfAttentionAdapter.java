/*
 * Renders a list of users with avatar, name, position text, post and join counts, a verification
 * badge and a follow control. Tapping a row opens that user's space page, or, when invation_tv is
 * non-empty, a chat page that carries the invitation text, the post id and the user bean. getView
 * sets the follow control's visibility in several passes, and the last one that applies wins:
 * invitation mode, then the own-row check, then isMySelf. detailFollow then receives the control
 * with the user's stored follow status.
 */
package app.zenronia.teme.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.message.ChatPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.StringUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class MySelfAttentionAdapter extends BaseAdapter {
	private SubActivity	context;
	private BaseFragment page;
	private ArrayList<UserBean>	list;
	private String invation_tv;

	private String post_id;
	/**
	 * Stored from the constructor's isFromPersonSpace argument; when false, the follow control is
	 * hidden on every row.
	 */
	private boolean isMySelf;

	public MySelfAttentionAdapter(SubActivity context, BaseFragment page, String invation_tv, String post_id,
								  boolean isFromPersonSpace) {
		this.context = context;
		this.page = page;
		this.invation_tv = invation_tv;
		this.post_id = post_id;
		this.isMySelf = isFromPersonSpace;
	}


	public void resetData(List<UserBean> users) {
		if (!ListUtils.isEmpty(users)) {
			// The cast requires callers to pass an ArrayList; any other List implementation throws
			// ClassCastException here.
			list = (ArrayList<UserBean>) users;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(list) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_page_main_myself_guanzhu, null);
		}
		ImageView Attention_photo = (ImageView) ViewHolder.get(convertView, R.id.find_friend_photo);
		TextView Attention_name = (TextView) ViewHolder.get(convertView, R.id.find_friend_name);
		TextView Attention_positon = (TextView) ViewHolder.get(convertView, R.id.find_friend_position);
		TextView tv_attention_discover_sum = (TextView) ViewHolder.get(convertView, R.id.tv_find_friend_discover);
		TextView tv_attention_zuopin_sum = (TextView) ViewHolder.get(convertView, R.id.tv_find_friend_zuopin);
		ImageView renzheng_state_iv = (ImageView) ViewHolder.get(convertView, R.id.renzheng_state_iv);
		View attention_ll = ViewHolder.get(convertView, R.id.attention_ll);
		
		final UserBean bean = list.get(position);
		tv_attention_discover_sum.setText("发现:" + bean.getPost_num());
		tv_attention_zuopin_sum.setText("作品:" + bean.getJoin_num());
		// When both are empty, the default role name is shown. Otherwise the two are joined with
		// no separator, so an empty company and role "Editor" gives "Editor", and a null part
		// shows as "null".
		if(TextUtils.isEmpty(bean.getCompany_name()) && TextUtils.isEmpty(bean.getRole_name())){
			Attention_positon.setText(AppConstants.TeMeRoleName_default);
		}else{
			Attention_positon.setText(bean.getCompany_name()+bean.getRole_name());
		}
		//是否认证
		if("1".equals(bean.getId_idenfy_status())){
			renzheng_state_iv.setVisibility(View.VISIBLE);
		}else{
			renzheng_state_iv.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(invation_tv)){
			attention_ll.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("toUid", bean.getUid());
					// Swaps the activity's content container to the user's space page, passing the
					// uid both directly and in the bundle.
					context.changeSubFragment(page, context.fragment_content_id,PersonSpacePage.class.getName(),bean.getUid(),bundle);
				}
			});
		}else {
			attention_ll.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("oid", bean.getUid());
					bundle.putString("invation_tv", invation_tv);
					// Concatenating with "" turns a null post_id into the text "null" rather than
					// a null extra.
					bundle.putString("post_id", post_id + "");
					bundle.putSerializable("userbean",bean);
					// Unlike the space-page branch, this targets the current page's own id as the
					// container.
					context.changeSubFragment(page, page.getId(), ChatPage.class.getName(),bundle );
				}
			});
		}
		// The control is hidden on the current user's own row, and shown on every other row unless
		// invation_tv hid it above.
		if(!StringUtils.isEmpty(TeMeApp.getInstance().getCurrentUser().getUid()) &&
				!StringUtils.isEmpty(bean.getUid()) &&
				bean.getUid().equals(TeMeApp.getInstance().getCurrentUser().getUid())){
			//是自己时不显示关注
			attention_ll.setVisibility(View.GONE);
		}else if(TextUtils.isEmpty(invation_tv)){
			attention_ll.setVisibility(View.VISIBLE);
		}

		// Applied last, so it overrides both earlier passes whenever the adapter was not built
		// from the person space.
		if (!isMySelf) {
			attention_ll.setVisibility(View.GONE);
		}

		Attention_name.setText(bean.getName());
		String state = bean.getFollowStatus();
		// Called on every bind, after the control's visibility is final, with the stored follow
		// status and the bean itself.
		UserEngine.getInstance().detailFollow(context, 0, TeMeApp.getInstance().getCurrentUser().getUid(), bean.getUid(), attention_ll, state, null, bean);
		// The avatar URL is the thumbnail path placed between the image host prefix and the
		// thumbnail suffix from AppConstants.
		ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL+bean.getThumb_avatar()+AppConstants.QiNiuThumbMethod, Attention_photo, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
		return convertView;
	}
}
