/*
 * Feeds a list view with user rows: avatar, name, a position line, two counts, a verification
 * badge and a follow control. resetData swaps in a new list, and addData appends to the current
 * one. Both refresh the view. getView binds one row per position, and a row tap asks the hosting
 * SubActivity to replace the fragment given at construction with a person space page for that
 * user's uid. The follow control is hidden on the signed-in user's own row, and every bind passes
 * it to UserEngine.detailFollow with the row's follow state.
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
import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.base.SubActivity;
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

public class ActiveUserAdapter extends BaseAdapter {

	private ArrayList<UserBean> list;
	private SubActivity context;
	private BaseSubFragment page;

	public ActiveUserAdapter(BaseActivity context, BaseSubFragment page) {
		// The activity is cast to SubActivity here, so passing any other BaseActivity subclass
		// throws ClassCastException at construction.
		this.context = (SubActivity) context;
		this.page = page;
	}

	public void resetData(List<UserBean> users) {
		// A null or empty list keeps the current rows and only refreshes. A non-empty list must be
		// an ArrayList because of the cast, and the adapter then holds that same list object.
		if (!ListUtils.isEmpty(users)) {
			this.list = (ArrayList<UserBean>) users;

		}
		notifyDataSetChanged();
	}

	public void addData(List<UserBean> users) {
		// A null or empty list is replaced with a fresh ArrayList, so appending after an empty
		// start works.
		if (ListUtils.isEmpty(this.list)) {
			list = new ArrayList<UserBean>();
		}
		if (!ListUtils.isEmpty(users)) {
			list.addAll(users);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(list) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// There is no null guard here, so the adapter view must only ask for positions below
		// getCount, which is 0 while the list is null.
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
		final ImageView Attention_photo = ViewHolder.get(convertView, R.id.find_friend_photo);
		TextView Attention_name = ViewHolder.get(convertView, R.id.find_friend_name);
		TextView Attention_positon = ViewHolder.get(convertView, R.id.find_friend_position);
		TextView tv_attention_discover_sum = ViewHolder.get(convertView, R.id.tv_find_friend_discover);
		TextView tv_attention_zuopin_sum = ViewHolder.get(convertView, R.id.tv_find_friend_zuopin);
		ImageView renzheng_state_iv = ViewHolder.get(convertView, R.id.renzheng_state_iv);
		
		
		View attention_ll = ViewHolder.get(convertView, R.id.attention_ll);
		
		final UserBean bean = list.get(position);
		Attention_name.setText(bean.getName());
		Attention_positon.setText(bean.getCompany_name() + bean.getRole_name());
		tv_attention_discover_sum.setText("发现:" + bean.getPost_num());
		tv_attention_zuopin_sum.setText("作品:" + bean.getJoin_num());
		
		// Company and role names are joined with no separator, so company "A" and role "B" show
		// "AB". The default role text is used only when both are empty.
		if (TextUtils.isEmpty(bean.getCompany_name()) && TextUtils.isEmpty(bean.getRole_name())) {
			Attention_positon.setText(AppConstants.TeMeRoleName_default);
		} else {
			Attention_positon.setText(bean.getCompany_name() + bean.getRole_name());
		}

		// Only the exact string "1" shows the badge; null or any other value hides it. Both
		// branches set visibility because a recycled row keeps its last state.
		if("1".equals(bean.getId_idenfy_status())){
			renzheng_state_iv.setVisibility(View.VISIBLE);
		}else{
			renzheng_state_iv.setVisibility(View.GONE);
		}

		String state = bean.getFollowStatus();
		// The control is hidden only when both uids are non-empty and equal, so an empty uid on
		// either side leaves it visible.
		if (!StringUtils.isEmpty(TeMeApp.getInstance().getCurrentUser().getUid()) && !StringUtils.isEmpty(bean.getUid())
				&& bean.getUid().equals(TeMeApp.getInstance().getCurrentUser().getUid())) {
			attention_ll.setVisibility(View.GONE);
		} else {
			attention_ll.setVisibility(View.VISIBLE);
		}

		UserEngine.getInstance().detailFollow(context, 2, TeMeApp.getInstance().getCurrentUser().getUid(), bean.getUid(), attention_ll, state, null, bean);
		// The avatar URL is the image base, the thumb key and the thumbnail suffix, joined in that
		// order.
		ImageLoader
				.getInstance()
				.displayImage(
				AppConstants.QiNiuImageURL + bean.getThumb_avatar() + AppConstants.QiNiuThumbMethod, Attention_photo,
				ImageLoaderManager.getHeadPortraitDisplayImageOptions());
		// The listener is set again on every bind so a recycled view opens the user bound last,
		// not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("toUid", bean.getUid());
				context.changeSubFragment(page, context.fragment_content_id, PersonSpacePage.class.getName(), bean.getUid(), bundle);
			}
		});
		return convertView;
	}
}
