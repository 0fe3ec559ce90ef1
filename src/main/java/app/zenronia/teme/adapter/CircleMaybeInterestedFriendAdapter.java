/*
 * Lists suggested users for FindFriendPage, showing each user's name, role, cooperation count,
 * avatar and a follow button. resetData swaps in a new list, and getView reads it by position. A
 * row tap opens PersonSpacePage for that user, navigating from the FindFriendPage given to the
 * constructor.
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
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.FindFriendPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.List;

public class CircleMaybeInterestedFriendAdapter extends BaseAdapter {
    private SubActivity mActivity;
    private List<UserBean> list;
    private FindFriendPage findFriendPage;

    public CircleMaybeInterestedFriendAdapter(SubActivity mContext,
                                              FindFriendPage findFriendPage) {
        mActivity = mContext;
        this.findFriendPage = findFriendPage;
    }

    @Override
    public int getCount() {
        return !ListUtils.isEmpty(list) ? list.size() : 0;
    }

    /**
     * The raw List is stored without a type check. Elements that are not UserBean fail only when
     * getView reads them.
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
            convertView = View.inflate(mActivity, R.layout.item_circle_interest_friend, null);
        }
        // There is no null check here, so the list must hold a user for every position below
        // getCount.
        final UserBean user = list.get(position);
        TextView interest_friend_name = ViewHolder.get(convertView, R.id.interest_friend_name);
        interest_friend_name.setText(user.getName());
        TextView interest_friend_position = ViewHolder.get(convertView,
                R.id.interest_friend_position);
        // The default role text is used only when both company and role are empty. If only the
        // role is empty, the empty role value is shown as is.
        if (TextUtils.isEmpty(user.getCompany_name()) && TextUtils.isEmpty(user.getRole_name())) {
            interest_friend_position.setText(AppConstants.TeMeRoleName_default);
        } else {
            interest_friend_position.setText(user.getRole_name());
        }

        TextView tv_interest_friend_number = ViewHolder.get(convertView,
                R.id.tv_interest_friend_number);

        // Shows how many times this user has cooperated, as "合作:N次".
        tv_interest_friend_number.setText("合作:" + user.getCo_join_num() + "次");
        View attention_ll = ViewHolder.get(convertView, R.id.attention_ll);

        /**
         * 关注好友，并取消关注
         */

        ImageView Attention_photo = ViewHolder.get(convertView, R.id.interest_friend_photo);
        // UserEngine wires follow and unfollow onto attention_ll in mode 2. It receives the
        // current user's id, this user's id, this user's current follow status and the user bean.
        UserEngine.getInstance().detailFollow(mActivity, 2,
                TeMeApp.getInstance().getCurrentUser().getUid(), user.getUid(), attention_ll,
                user.getFollowStatus(), null, user);

        // The avatar URL is the image host prefix, then the user's thumb avatar key, then the
        // thumbnail suffix, joined together.
        ImageLoader.getInstance().displayImage(
                AppConstants.QiNiuImageURL + user.getThumb_avatar() + AppConstants.QiNiuThumbMethod,
                Attention_photo, ImageLoaderManager.getHeadPortraitDisplayImageOptions());

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到个人空间页面
                Bundle bundle = new Bundle();
                // The target uid goes into the bundle as toUid and is also passed as the
                // navigation argument.
                bundle.putString("toUid", user.getUid());
                mActivity.changeSubFragment(findFriendPage, mActivity.fragment_content_id,
                        PersonSpacePage.class.getName(),
                        user.getUid(), bundle);
            }
        });
        return convertView;
    }

}
