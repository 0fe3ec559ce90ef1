/*
 * Lists the creative team on a product detail page. resetData keeps only roles that already have a
 * user, remembers the whole product detail and redraws. getView binds each role's avatar, user
 * name, role name, and approval and doubt counts. It also sets two clicks that switch the hosting
 * SubActivity's content area, with the ProductDetailPage as the source. A row click opens
 * ProductTeamDetailPage with the product and role, and an avatar click opens PersonSpacePage for
 * that user.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.discover.ProductTeamDetailPage;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.TeMeRoleBean;
import app.zenronia.teme.bean.TeMeRoleUserBean;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情创造团队区适配器
 * 
 */
public class ProductTeamAdapter extends BaseAdapter {

	/** 上下文 */
	private SubActivity mActivity;
	/** 创造团队数据 */
	private List<TeMeRoleBean> teMeRoleBeans;
	/** 产品详情数据 */
	private TeMeProductDetail pro;
	/**
	 * Fragment passed as the source page whenever a click switches sub-pages.
	 */
	private ProductDetailPage page;

	// 创建适配器时传递上下文对象，方便在getView方法内对数据处理
	public ProductTeamAdapter(final Activity context, ProductDetailPage fragement) {
		// The cast throws ClassCastException for any Activity that is not a SubActivity.
		mActivity = (SubActivity) context;
		this.page = fragement;
	}

	private String isJoined;

	/**
	 * gv显示的数据，只保留已有成员的角色
	 * 
	 * @param data
	 */
	public void resetData(TeMeProductDetail data) {
		// The role list is rebuilt from scratch on each call, dropping roles whose get_user() is
		// null. If the detail is null or has no roles, the previous list and product are kept.
		if (data != null && !ListUtils.isEmpty(data.get_role())) {
			teMeRoleBeans = new ArrayList<TeMeRoleBean>();
			for (int i = 0; i < data.get_role().size(); i++) {
				if (data.get_role().get(i).get_user() != null)
					teMeRoleBeans.add(data.get_role().get(i));
			}
			this.pro = data;
		}
		isJoined = data.getIsjoined();
		notifyDataSetChanged();
	}

	/**
	 * 获取项的个数
	 */
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(teMeRoleBeans) ? teMeRoleBeans.size() : 0;
	}

	/**
	 * 获取项的数据对象
	 */
	@Override
	public TeMeRoleBean getItem(int position) {
		return teMeRoleBeans.get(position);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 提高ListView和GridView的性能 ,第一：复用convertView ,第二：使用ViewHolder
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.product_team_ll_item, null);
		}

		// 实例化视图并绑定数据
		final ImageView head_portrait_img = ViewHolder.get(convertView, R.id.head_portrait_img);// 头像
		final TextView user_name_tv = ViewHolder.get(convertView, R.id.user_name_tv);// 用户名称
		final TextView user_position_tv = ViewHolder.get(convertView, R.id.user_position_tv);// 用户职位
		Button invite_user_bt = ViewHolder.get(convertView, R.id.invite_user_bt);// 邀请
		View support_query_count_ll = ViewHolder.get(convertView, R.id.support_query_count_ll);
		
		final TextView support_user_count_tv = ViewHolder.get(convertView, R.id.support_user_count_tv);// 认可人数
		final TextView query_user_count_tv = ViewHolder.get(convertView, R.id.query_user_count_tv);// 疑问人数
		

		// resetData only adds roles that have a user, so items it added take this branch: the
		// invite button is hidden and the count area shown.
		final TeMeRoleBean item = getItem(position);
		
		final TeMeRoleUserBean teMeRoleUserBean = item.get_user();
		if (teMeRoleUserBean != null) {
			invite_user_bt.setVisibility(View.GONE);
			support_query_count_ll.setVisibility(View.VISIBLE);
			
			ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + teMeRoleUserBean.getHead_url()+AppConstants.QiNiuThumbMethod,
					head_portrait_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
			user_name_tv.setText(teMeRoleUserBean.getName());
			user_position_tv.setText(item.getRole_name());
			support_user_count_tv.setText(teMeRoleUserBean.getConformed_num());
			query_user_count_tv.setText(teMeRoleUserBean.getUnconformed_num());

			// The bundle is built once per bind and captured by the row listener. It carries the
			// whole product detail under "teMeProductDetail" and this role under "role". A reused
			// row gets a new listener on each bind, replacing the old one.
			final Bundle bundle = new Bundle();
			bundle.putSerializable("teMeProductDetail", pro); //有关于团队人物的数据传递
			bundle.putSerializable("role", item); //有关于团队人物的数据传递
			convertView.setOnClickListener(new View.OnClickListener() { //跳转到创造团队人物详情页面
						@Override
						public void onClick(View v) {
							mActivity.changeSubFragment(page, mActivity.fragment_content_id,ProductTeamDetailPage.class.getName(), bundle);
						}
					});
			
			head_portrait_img.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					// A fresh bundle carries only the target uid under "toUid". The same uid is
					// also passed as its own argument to changeSubFragment.
					Bundle bundle = new Bundle(); // 点击头像跳转到相应用户的个人空间
	                bundle.putString("toUid",teMeRoleUserBean.getUid());
	                mActivity.changeSubFragment(page,mActivity.fragment_content_id, PersonSpacePage.class.getName(), 
	                		teMeRoleUserBean.getUid() , bundle);
				}
			});
			
		}

		return convertView;
	}

}
