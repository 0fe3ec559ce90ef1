/*
 * Shows user search results as rows with name, role, verification badge, post and work counts,
 * avatar and a follow button. resetData replaces the list and rebinds, getView fills one recycled
 * row per user, and a row tap asks the activity to swap in PersonSpacePage for that user in place
 * of the given fragment.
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
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.List;

/**
 * 发现---搜索好友
 * 
 * 
 */
public class DiscoverSearchFriendAdapter extends BaseAdapter {

    private BaseActivity context;
    private List<UserBean> list;
    /**
     * Fragment that the person page replaces; its id is passed to changeSubFragment with it.
     */
    private BaseSubFragment page;

    public DiscoverSearchFriendAdapter(BaseActivity context, BaseSubFragment page) {
        this.context = context;
        this.page = page;
    }

    @Override
    public int getCount() {
        return !ListUtils.isEmpty(list) ? list.size() : 0;
    }

    /**
     * The list is replaced even when it is null or empty, which drops the count to 0 and clears
     * the rows.
     */
    public void resetData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return !ListUtils.isEmpty(list) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_page_sub_discover_find_people, null);
        }

        // Reads the list directly, so getView depends on getCount having kept the position inside
        // the list.
        final UserBean user = list.get(position);
        TextView interest_friend_name = ViewHolder.get(convertView, R.id.find_friend_name);
        interest_friend_name.setText(user.getName());
        TextView interest_friend_position = ViewHolder.get(convertView, R.id.find_friend_position);
        TextView tv_find_friend_discover = ViewHolder.get(convertView, R.id.tv_find_friend_discover);
        TextView tv_find_friend_zuopin = ViewHolder.get(convertView, R.id.tv_find_friend_zuopin);
        ImageView renzheng_state_iv = ViewHolder.get(convertView, R.id.renzheng_state_iv);

        // Whenever company or role is non-empty only the role name is shown, and the company name
        // is not printed; the default role text appears only when both are empty.
        if (TextUtils.isEmpty(user.getCompany_name()) && TextUtils.isEmpty(user.getRole_name())) {
            interest_friend_position.setText(AppConstants.TeMeRoleName_default);
        } else {
            interest_friend_position.setText(user.getRole_name());
        }
        // Comparing from the literal means a null status hides the badge instead of failing.
        if ("1".equals(user.getId_idenfy_status())) {
            renzheng_state_iv.setVisibility(View.VISIBLE);
        } else {
            renzheng_state_iv.setVisibility(View.GONE);
        }

        tv_find_friend_discover.setText("发现:" + user.getPost_num());
        tv_find_friend_zuopin.setText("作品:" + user.getJoin_num());

        View attention_ll = ViewHolder.get(convertView, R.id.attention_ll);
        ImageView Attention_photo = ViewHolder.get(convertView, R.id.find_friend_photo);
        // 设置关注
        UserEngine.getInstance().detailFollow(context, 1, TeMeApp.getInstance().getCurrentUser().getUid(),
                user.getUid(), attention_ll, user.getFollowStatus(), null, user);

        // The avatar URL is the image base, the user's thumb avatar path and the thumbnail suffix,
        // joined in that order.
        ImageLoader.getInstance().displayImage(
                AppConstants.QiNiuImageURL + user.getThumb_avatar() + AppConstants.QiNiuThumbMethod, Attention_photo,
                ImageLoaderManager.getHeadPortraitDisplayImageOptions());

        // A new bundle is made on each bind and is filled with toUid only on tap; the uid is also
        // passed directly to changeSubFragment along with the fragment and its id.
        final Bundle bundle = new Bundle();

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bundle.putString("toUid", user.getUid());
                context.changeSubFragment(page, page.getId(), PersonSpacePage.class.getName(), user.getUid(), bundle);
            }
        });
        return convertView;
    }

}
