/*
 * Shows hot posts in a list, with a single row of active users placed after the third post.
 * resetData installs the post and user lists from a TeMeHotBean, addData appends further posts to
 * the installed post list, and isRefresh sets whether the user row is rebuilt on its next bind.
 * getCount and getItemViewType reserve position 3 for the user row once there are at least three
 * posts, and getView maps the other positions back to post indexes. Post rows wire up support,
 * comment and detail navigation, while the user row fills up to three user views with follow
 * buttons and links to each user's space.
 */
package app.zenronia.teme.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.ActiveUserPage;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeHotBean;
import app.zenronia.teme.bean.TeMeProdeuctJoin;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine;
import app.zenronia.teme.engine.ProductEngine;
import app.zenronia.teme.engine.UserEngine;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.view.common.GridViewForScrollView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门
 * 
 * 
 */
public class DiscoverHotAdapter extends BaseAdapter {

    private BaseActivity mContext;
    private List<TeMeProductDetail> Projectlist;

    /**
     * When true, each bind of the user row removes its user views before adding users again; when
     * false, the views already present are kept. It holds whatever isRefresh last set.
     */
    private boolean isRefresh;
    private List<UserBean> userlist;

    public DiscoverHotAdapter(BaseActivity context) {
        this.mContext = context;
    }

    /**
     * Each list is replaced only when the bean carries a non-empty one, so a null bean or empty
     * lists keep the current rows.
     */
    public void resetData(TeMeHotBean hotBean) {
        if (hotBean != null) {
            if (!ListUtils.isEmpty(hotBean.get_hotpost())) {
                Projectlist = hotBean.get_hotpost();
            }
            if (!ListUtils.isEmpty(hotBean.get_hotuser())) {
                userlist = hotBean.get_hotuser();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the post list installed by resetData, so resetData must have stored a non-empty
     * list first; users in the bean are not read here.
     */
    public void addData(TeMeHotBean bean) {
        if (bean != null) {
            List<TeMeProductDetail> posts = bean.get_hotpost();
            if (!ListUtils.isEmpty(posts)) {
                Projectlist.addAll(posts);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two posts or fewer show only posts, and from three up one row is added for the users, so
        // 5 posts give 6 rows.
        return !ListUtils.isEmpty(Projectlist) ? (Projectlist.size() <= 2 ? Projectlist.size() : Projectlist.size()
                + 1) : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (!ListUtils.isEmpty(Projectlist)) {
            if (Projectlist.size() >= 3) {
                // Position 3 is the user row only when there are at least three posts; with fewer
                // posts getCount never reaches position 3, so every row is a post.
                if (position == 3) {
                    type = 1;
                } else {
                    type = 0;
                }
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = View.inflate(mContext, R.layout.item_discover_hot, null);
                    break;
                case 1:
                    convertView = View.inflate(mContext, R.layout.discover_hot_active_user_item, null);
                    break;
            }
        }

        switch (type) {
            case 0:
                TextView item_product_title_tv = ViewHolder.get(convertView, R.id.item_product_title_tv);
                GridViewForScrollView atttion_product_item_gridview = ViewHolder.get(convertView,
                        R.id.atttion_product_item_gridview);
                ImageView atttion_product_item_img = ViewHolder.get(convertView, R.id.atttion_product_item_img);
                TextView item_partenr_name_tv = ViewHolder.get(convertView, R.id.item_partenr_name_tv);
                TextView pinglun_sum_tv = ViewHolder.get(convertView, R.id.pinglun_sum_tv);
                /* 赞 */
                View product_support_ll = ViewHolder.get(convertView, R.id.product_support_ll);
                /* 评论 */
                View comment_ll = ViewHolder.get(convertView, R.id.comment_ll);

                TeMeProductDetail databean = null;

                // Positions 0 to 2 map straight to posts, and after the user row at 3 each
                // position is one ahead of its post, so with 5 posts positions 4 and 5 show posts
                // 3 and 4.
                if (position < 3) {
                    databean = Projectlist.get(position);

                } else if (position > 3) {
                    databean = Projectlist.get(position - 1);
                }

                if (databean != null) {

                    // The position string is stored as the support view's tag before that view is
                    // passed to ProductEngine with the current user's id and the post.
                    product_support_ll.setTag(String.valueOf(position));
                    ProductEngine.getInstance().handleSupportClick(mContext,
                            TeMeApp.getInstance().getCurrentUser().getUid(), databean, product_support_ll);

                    item_product_title_tv.setText(databean.getName());
                    pinglun_sum_tv.setText(databean.getCo_count());
                    List<TeMeProdeuctJoin> projoin = databean.get_post_join();
                    // Join entries whose type is "1" are left out, and only the rest are counted
                    // and named as participants.
                    List<TeMeProdeuctJoin> joinlist = new ArrayList<TeMeProdeuctJoin>();
                    for (int i = 0; i < projoin.size(); i++) {
                        if (!projoin.get(i).getType().equals("1")) {
                            joinlist.add(projoin.get(i));
                        }

                    }
                    // Example: 4 joins of which one has type "1" leave 3, shown as the first two
                    // names followed by 等3人参与; 1 or 2 left are all named, and none shows 无人认领.
                    if (ListUtils.isEmpty(joinlist)) {
                        item_partenr_name_tv.setText("无人认领");
                    } else if (joinlist.size() == 1) {
                        item_partenr_name_tv.setText("@" + joinlist.get(0).getJoin_name() + "参与");
                    } else if (joinlist.size() == 2) {

                        item_partenr_name_tv.setText("@" + joinlist.get(0).getJoin_name() + "、@"
                                + joinlist.get(1).getJoin_name() + "参与");
                    } else if (joinlist.size() > 2) {
                        item_partenr_name_tv.setText("@" + joinlist.get(0).getJoin_name() + "、@"
                                + joinlist.get(1).getJoin_name() + "等" + joinlist.size() + "人参与");
                    }

                    List<PhotoBean> list = databean.get_photo();
                    ArrayList<PhotoBean> photopicture = new ArrayList<PhotoBean>();
                    // The i <= 5 bound keeps at most six photos, so a post with 9 photos passes
                    // its first 6 on.
                    for (int i = 0; i < list.size() && i <= 5; i++) {

                        photopicture.add(list.get(i));
                    }

                    // Exactly one photo goes into the single image view, sized by OtherEngine from
                    // its thumb; zero or two and more use the grid, whose columns and width
                    // OtherEngine sets from the count, 0 when empty.
                    if (!ListUtils.isEmpty(photopicture) && photopicture.size() == 1) {
                        atttion_product_item_img.setVisibility(View.VISIBLE);
                        atttion_product_item_gridview.setVisibility(View.GONE);
                        OtherEngine.getInstance().calculateOneImageW_H(mContext, atttion_product_item_img,
                                photopicture.get(0).getThumb());
                    } else {
                        atttion_product_item_img.setVisibility(View.GONE);
                        atttion_product_item_gridview.setVisibility(View.VISIBLE);
                        OtherEngine.getInstance().calculateGridViewColumnsAndWidth(mContext,
                                atttion_product_item_gridview, ListUtils.isEmpty(photopicture) ? 0 : photopicture.size());
                        GridViewImageAdapter gridViewImageAdapter = new GridViewImageAdapter(mContext,
                                atttion_product_item_gridview, photopicture);
                        atttion_product_item_gridview.setAdapter(gridViewImageAdapter);

                    }
                } else {
                    atttion_product_item_img.setVisibility(View.GONE);
                    atttion_product_item_gridview.setVisibility(View.GONE);
                }

                // This bundle is shared by the three listeners below. The row and comment clicks
                // set isFromComment before navigating, while the grid item click sends the bundle
                // as it stands, so that flag holds whatever an earlier click on this row left, or
                // is absent. Without a post the bundle carries no post_id.
                final Bundle bundle = new Bundle();
                if (databean != null) {
                    bundle.putString("post_id", databean.getPost_id());
                }

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bundle.putBoolean("isFromComment", false);
                        mContext
                                .gotoSubActivity(SubActivity.class, ProductDetailPage.class.getName(), bundle);

                    }
                });

                comment_ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bundle.putBoolean("isFromComment", true);
                        mContext
                                .gotoSubActivity(SubActivity.class, ProductDetailPage.class.getName(), bundle);
                    }
                });

                atttion_product_item_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        mContext
                                .gotoSubActivity(SubActivity.class, ProductDetailPage.class.getName(), bundle);
                    }
                });

                break;
            case 1:
                // The user container is found directly, while the header view for the full active
                // user page goes through ViewHolder.get.
                LinearLayout main_discover_hot_active_user_ll = (LinearLayout) convertView
                        .findViewById(R.id.main_discover_hot_active_user_ll);

                View active_user_rl = ViewHolder.get(convertView, R.id.active_user_rl);
                active_user_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mContext.gotoSubActivity(SubActivity.class, ActiveUserPage.class.getName(), null);
                    }
                });

                // removeAllViews brings the child count to 0, so the loop below starts again from
                // the first user.
                if (isRefresh) {
                    main_discover_hot_active_user_ll.removeAllViews();
                }

                // Users are added after those the container already shows, and only while it has
                // at most 2 children, which caps it at three views.
                for (int i = main_discover_hot_active_user_ll.getChildCount(); !ListUtils.isEmpty(userlist) && main_discover_hot_active_user_ll.getChildCount() <= 2
                        && i < userlist.size(); i++) {
                    final UserBean bean = userlist.get(i);
                    // Each user gets a freshly inflated view, filled and added to the container,
                    // and is never recycled from an earlier bind.
                    View view = View.inflate(mContext, R.layout.item_page_main_myself_guanzhu, null);
                    ImageView Attention_photo = ViewHolder.get(view, R.id.find_friend_photo);
                    TextView Attention_name = ViewHolder.get(view, R.id.find_friend_name);
                    TextView Attention_positon = ViewHolder.get(view, R.id.find_friend_position);
                    TextView tv_attention_discover_sum = ViewHolder.get(view, R.id.tv_find_friend_discover);
                    TextView tv_attention_zuopin_sum = ViewHolder.get(view, R.id.tv_find_friend_zuopin);
                    ImageView renzheng_state_iv = ViewHolder.get(view, R.id.renzheng_state_iv);

                    Attention_name.setText(bean.getName());
                    tv_attention_discover_sum.setText("发现:" + bean.getPost_num());
                    tv_attention_zuopin_sum.setText("作品:" + bean.getJoin_num());
                    // Company and role are joined with no separator, and the default role text is
                    // used only when both are empty.
                    if (TextUtils.isEmpty(bean.getCompany_name()) && TextUtils.isEmpty(bean.getRole_name())) {
                        Attention_positon.setText(AppConstants.TeMeRoleName_default);
                    } else {
                        Attention_positon.setText(bean.getCompany_name() + bean.getRole_name());
                    }
                    // The verified badge shows only when the identity status is "1".
                    if (bean.getId_idenfy_status().equals("1")) {
                        renzheng_state_iv.setVisibility(View.VISIBLE);
                    } else {
                        renzheng_state_iv.setVisibility(View.GONE);
                    }

                    main_discover_hot_active_user_ll.addView(view);
                    View attention_ll = ViewHolder.get(view, R.id.attention_ll);
                    // Follow handling is passed to UserEngine with 0, the current user's id, this
                    // user's id, the follow view, the follow status and the bean.
                    UserEngine.getInstance().detailFollow(mContext, 0,
                            TeMeApp.getInstance().getCurrentUser().getUid(), userlist.get(i).getUid(), attention_ll,
                            bean.getFollowStatus(), null, bean);

                    // The avatar URL is the image base, the user's thumb avatar path and the
                    // thumbnail suffix, joined in that order.
                    ImageLoader.getInstance().displayImage(
                            AppConstants.QiNiuImageURL + userlist.get(i).getThumb_avatar()
                                    + AppConstants.QiNiuThumbMethod, Attention_photo,
                            ImageLoaderManager.getHeadPortraitDisplayImageOptions());

                    // The index is copied into a final local for the listener, which looks
                    // userlist up only when tapped, so it reads whichever list is stored at that
                    // moment.
                    final int finalI = i;
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("toUid", userlist.get(finalI).getUid());
                            mContext.gotoSubActivity(SubActivity.class, PersonSpacePage.class.getName(), bundle);
                        }
                    });
                }
                break;
        }
        return convertView;
    }

    public void isRefresh(boolean refresh) {
        isRefresh = refresh;
    }
}
