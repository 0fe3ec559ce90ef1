/*
 * Lists collaborators. For each partner it shows the user's avatar, name, position, badge, follow
 * control and the number of listed works, then the titles of those works. The first five titles go
 * into pro_list_ll, and any after the fifth go into pro_list_ll2, which starts hidden and is
 * toggled by pull_up_iv. Each title opens that work's detail page, and a tap elsewhere on the row
 * opens the partner's space page. The title views are built in code on each bind, not inflated
 * from the row layout.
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
import app.zenronia.teme.activity.base.BaseFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMePartenerBean;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class MySelfPartnerAdapter extends BaseAdapter {
	private SubActivity context;
	private BaseFragment page;
	private ArrayList<TeMePartenerBean>	list;

	public MySelfPartnerAdapter(SubActivity context, BaseFragment page) {
		this.context = context;
		this.page = page;
	}

	public void resetData(List<TeMePartenerBean> partners) {
		if (!ListUtils.isEmpty(partners)) {
			// The cast requires callers to pass an ArrayList; any other List implementation throws
			// ClassCastException here.
			list = (ArrayList<TeMePartenerBean>) partners;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(list) ? list.size() : 0;
	}

	@Override
	public TeMePartenerBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_page_main_myself_partener, null);
		}
		ImageView Attention_photo = (ImageView) ViewHolder.get(convertView, R.id.find_friend_photo);
		TextView name = (TextView) ViewHolder.get(convertView, R.id.find_friend_name);
		TextView positon = (TextView) ViewHolder.get(convertView, R.id.find_friend_position);
		TextView partener_sum = (TextView) ViewHolder.get(convertView, R.id.partener_sum);
		ImageView renzheng_state_iv = (ImageView) ViewHolder.get(convertView, R.id.renzheng_state_iv);
		ImageView pull_up_iv = (ImageView) ViewHolder.get(convertView, R.id.pull_up_iv);
		View attention_ll = ViewHolder.get(convertView, R.id.attention_ll);
		final LinearLayout pro_list_ll = (LinearLayout) ViewHolder.get(convertView, R.id.pro_list_ll);//默认显示5个的那部分
		final LinearLayout pro_list_ll2 = (LinearLayout) ViewHolder.get(convertView, R.id.pro_list_ll2);//拉到下面显示隐藏的那部分

		final TeMePartenerBean bean = list.get(position);
		// Each partner bean pairs one user with the list of works shown for them, and both must be
		// non-null for the row to bind.
		final UserBean user = bean.get_user();
		final List<TeMeProductDetail> listpro = bean.get_posts();
		name.setText(user.getName());
		if (TextUtils.isEmpty(user.getCompany_name()) && TextUtils.isEmpty(user.getRole_name())) {
			positon.setText(AppConstants.TeMeRoleName_default);
		} else {
			positon.setText(user.getCompany_name() + user.getRole_name());
		}
		//是否认证
		if ("1".equals(user.getId_idenfy_status())) {
			renzheng_state_iv.setVisibility(View.VISIBLE);
		} else {
			renzheng_state_iv.setVisibility(View.GONE);
		}
		// The label is the size of the works list, so a partner with 7 works shows 7.
		partener_sum.setText("合作:" + bean.get_posts().size() + "次");
		String state = user.getFollowStatus();
		// detailFollow gets the user's stored follow status and the user bean itself.
		UserEngine.getInstance().detailFollow(context, 0, TeMeApp.getInstance().getCurrentUser().getUid(), user.getUid(), attention_ll, state, null, user);

		ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + user.getThumb_avatar() + AppConstants.QiNiuThumbMethod, Attention_photo, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
		//合作项目的名字
		pro_list_ll.removeAllViews();//这个得先清空
		// The overflow container is cleared too; without this, a recycled row would append new
		// titles after those of the partner it showed before.
		pro_list_ll2.removeAllViews();
		// With five works or fewer, every title fits in the first container, so the expand arrow
		// and the overflow container are hidden.
		if (listpro.size() <= 5) {
			for (int i = 0; i < listpro.size(); i++) {
				final TeMeProductDetail probean = listpro.get(i);
				TextView tv = new TextView(context);
				tv.setText("《" + probean.getName() + "》");
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(layoutParams);
				// setPadding takes pixels, so the 10 above each title is not scaled for screen
				// density.
				tv.setPadding(0, 10, 0, 0);
				tv.setTextColor(context.getResources().getColor(R.color.gray));
				pro_list_ll.addView(tv);

				pull_up_iv.setVisibility(View.GONE);
				pro_list_ll2.setVisibility(View.GONE);

				// A separate bundle is built for each title and captured by its listener, along
				// with the title's index.
				final Bundle bundle = new Bundle();
				bundle.putString("post_id", listpro.get(i).getPost_id());
				final int finalI = i;
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The post id is read again from listpro when clicked, using the same list
						// captured for this bind.
						context.changeSubFragment(page, context.fragment_content_id, ProductDetailPage.class.getName(), listpro.get(finalI).getPost_id(), bundle);
					}
				});
			}
		} else {
			// With more than five works, indices 0 to 4 go into the first container here, and the
			// next loop adds index 5 onward to the overflow. For example, 8 works give 5 visible
			// titles and 3 hidden ones.
			for (int i = 0; i < listpro.size(); i++) {
				if (i <= 4) {
					final TeMeProductDetail probean = listpro.get(i);
					TextView tv = new TextView(context);
					tv.setText("《" + probean.getName() + "》");
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					tv.setLayoutParams(layoutParams);
					tv.setPadding(0, 10, 0, 0);
					tv.setTextColor(context.getResources().getColor(R.color.gray));
					pro_list_ll.addView(tv);

					final Bundle bundle = new Bundle();
					bundle.putString("post_id", listpro.get(i).getPost_id());
					final int finalI = i;
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.changeSubFragment(page, context.fragment_content_id, ProductDetailPage.class.getName(), listpro.get(finalI).getPost_id(), bundle);
						}
					});
				}
			}

			for (int i = 5; i < listpro.size(); i++) {
				final TeMeProductDetail probean = listpro.get(i);
				TextView tv = new TextView(context);
				tv.setText("《" + probean.getName() + "》");
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(layoutParams);
				tv.setPadding(0, 10, 0, 0);
				tv.setTextColor(context.getResources().getColor(R.color.gray));
				pro_list_ll2.addView(tv);

				// Set inside the loop, so it runs once for each overflow title, and the overflow
				// starts collapsed on every bind.
				pull_up_iv.setVisibility(View.VISIBLE);
				pro_list_ll2.setVisibility(View.GONE);

				final Bundle bundle = new Bundle();
				bundle.putString("post_id", listpro.get(i).getPost_id());
				final int finalI = i;
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.changeSubFragment(page, context.fragment_content_id, ProductDetailPage.class.getName(), listpro.get(finalI).getPost_id(), bundle);
					}
				});
			}
		}

		pull_up_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the arrow flips the overflow container between shown and hidden, based
				// on its current visibility.
				if(pro_list_ll2.getVisibility()==View.GONE){
					pro_list_ll2.setVisibility(View.VISIBLE);
					pull_up_iv.setImageResource(R.drawable.label_expand_close);
				}else {
					pro_list_ll2.setVisibility(View.GONE);
					pull_up_iv.setImageResource(R.drawable.label_expand_close);
				}
			}
		});

		// A tap anywhere on the row opens the partner's space page, while a tap on a title is
		// handled by that title's own listener.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("toUid", user.getUid());
				context.changeSubFragment(page, context.fragment_content_id, PersonSpacePage.class.getName(), user.getUid(), bundle);
			}
		});

		return convertView;
	}
}
