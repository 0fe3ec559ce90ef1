/*
 * Builds the list rows for product posts (TeMeProductDetail). Each row shows the post's title, its
 * comment count, the partners who joined it, a photo area and a support button, and tapping it
 * opens ProductDetailPage. Data comes in through resetData, which replaces the list, or addData,
 * which appends to it, and getView reads that list by position. The host SubActivity and the
 * fragment passed to the constructor are kept so click handlers can navigate from that fragment to
 * the detail page.
 */
package app.zenronia.teme.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeProdeuctJoin;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.engine.OtherEngine;
import app.zenronia.teme.engine.ProductEngine;

import com.util.ListUtils;
import com.view.common.GridViewForScrollView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailAdapter extends BaseAdapter {
    private SubActivity mContext;
    private BaseSubFragment page;
    private List<TeMeProductDetail> projectDetails;

    public CategoryDetailAdapter(SubActivity mContext, BaseSubFragment page) {
        this.mContext = mContext;
        this.page = page;
    }

    public void resetData(ArrayList<TeMeProductDetail> projectDetails) {
        this.projectDetails = projectDetails;
        notifyDataSetChanged();
    }

    /**
     * When the current list is null or empty, a new ArrayList is created first. Otherwise the
     * items are appended into the same list object passed to resetData, so the caller's list grows
     * too. It notifies even when nothing was added.
     */
    public void addData(ArrayList<TeMeProductDetail> projectDetails) {
        if (ListUtils.isEmpty(this.projectDetails)) {
            this.projectDetails = new ArrayList<TeMeProductDetail>();
        }
        if (!ListUtils.isEmpty(projectDetails)) {
            this.projectDetails.addAll(projectDetails);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return !ListUtils.isEmpty(projectDetails) ? projectDetails.size() : 0;
    }

    @Override
    public TeMeProductDetail getItem(int position) {
        return !ListUtils.isEmpty(projectDetails) ? projectDetails.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_discover_hot, null);
        }
        final TextView item_product_title_tv = ViewHolder.get(convertView,
                R.id.item_product_title_tv);
        GridViewForScrollView atttion_product_item_gridview = ViewHolder.get(convertView,
                R.id.atttion_product_item_gridview);
        ImageView atttion_product_item_img = ViewHolder.get(convertView,
                R.id.atttion_product_item_img);
        TextView item_partenr_name_tv = ViewHolder.get(convertView, R.id.item_partenr_name_tv);
        TextView pinglun_sum_tv = ViewHolder.get(convertView, R.id.pinglun_sum_tv);
        TextView item_product_role_tv = ViewHolder.get(convertView, R.id.item_product_role_tv);
        View comment_ll = ViewHolder.get(convertView, R.id.comment_ll);
        View product_support_ll = ViewHolder.get(convertView, R.id.product_support_ll);

        // This reads the list without a guard, which relies on the view only asking for positions
        // below getCount.
        final TeMeProductDetail databean = projectDetails.get(position);
        // The role label is hidden on every row of this adapter.
        item_product_role_tv.setVisibility(View.GONE);
        if (databean != null) {
            pinglun_sum_tv.setText(databean.getCo_count());
            item_product_title_tv.setText(databean.getName());
            /** 显示合作伙伴及其数量 */
            List<TeMeProdeuctJoin> projoins = databean.get_post_join();
            // Joins whose type is "1" are dropped, and only the rest are named as partners. For
            // example, joins of types 1, 2, 2, 2 leave three partners.
            List<TeMeProdeuctJoin> projoin = new ArrayList<TeMeProdeuctJoin>();
            for (int m = 0; m < projoins.size(); m++) {
                if (!projoins.get(m).getType().equals("1")) {
                    projoin.add(projoins.get(m));
                }
            }
            // With no partners the row shows "无人认领". One or two partners are all named. With more
            // than two, the first two names are shown plus the total, so three partners give
            // "@A、@B等3人参与".
            if(ListUtils.isEmpty(projoin)){
                item_partenr_name_tv.setText("无人认领");
            }else if (projoin.size() == 1) {
                item_partenr_name_tv.setText("@" + projoin.get(0).getJoin_name() + "参与");
            } else if (projoin.size() == 2) {
                item_partenr_name_tv.setText(
                        "@" + projoin.get(0).getJoin_name() + "、" + "@" + projoin.get(1).getJoin_name() + "参与");
            } else if (projoin.size() > 2) {
                item_partenr_name_tv.setText("@" + projoin.get(0).getJoin_name() + "、" + "@" + projoin.get(1).getJoin_name() + "等" + projoin.size() + "人参与");
            }

            // The row position is stored as a string tag on the support view before ProductEngine
            // wires the support action for the current user and this post.
            product_support_ll.setTag(String.valueOf(position));
            ProductEngine.getInstance().handleSupportClick(mContext,
                    TeMeApp.getInstance().getCurrentUser().getUid(), databean,
                    product_support_ll);
        }

        //处理照片,如果只有一张照片发布,在页面的第一个照片全屏显示
        if (databean != null) {
            List<PhotoBean> list = databean.get_photo();
            ArrayList<PhotoBean> photopicture = new ArrayList<PhotoBean>();
            // The size check runs before each add, so the list stops growing at six. Nine photos
            // give six copies.
            for (int i = 0; !ListUtils.isEmpty(list) && i < list.size(); i++) {
                if (photopicture.size() <= 5) {
                    photopicture.add(list.get(i));
                }
            }
            // Exactly one photo is shown in the single ImageView, sized from its thumb. Zero or
            // several photos use the grid, whose columns and width are computed from the photo
            // count.
            if (!ListUtils.isEmpty(photopicture) && photopicture.size() == 1) {
                atttion_product_item_img.setVisibility(View.VISIBLE);
                atttion_product_item_gridview.setVisibility(View.GONE);
                OtherEngine.getInstance().calculateOneImageW_H(mContext, atttion_product_item_img,
                        photopicture.get(0).getThumb());
            } else {
                atttion_product_item_img.setVisibility(View.GONE);
                atttion_product_item_gridview.setVisibility(View.VISIBLE);
                OtherEngine.getInstance().calculateGridViewColumnsAndWidth(mContext,
                        atttion_product_item_gridview,
                        photopicture == null ? 0 : photopicture.size());
                // A new grid adapter is set on every bind because a recycled row may have last
                // shown a different post's photos.
                GridViewImageAdapter gridViewImageAdapter = new GridViewImageAdapter(mContext,
                        atttion_product_item_gridview, photopicture);
                atttion_product_item_gridview.setAdapter(gridViewImageAdapter);
            }

        } else {
            atttion_product_item_img.setVisibility(View.GONE);
            atttion_product_item_gridview.setVisibility(View.GONE);
        }

        // All three listeners of this row share this one bundle, which holds post_id. Row and
        // comment taps set isFromComment before navigating. The grid tap sets no flag, so the
        // bundle carries whatever the last row or comment tap left in it.
        final Bundle bundle = new Bundle();
        if (databean != null) {
            bundle.putString("post_id", databean.getPost_id());
            // A row tap opens the detail page with isFromComment false. The post id is passed both
            // as an argument and inside the bundle.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bundle.putBoolean("isFromComment", false);
                    mContext.changeSubFragment(page, mContext.fragment_content_id,
                            ProductDetailPage.class.getName(), databean.getPost_id(), bundle);
                }
            });
            //跳转到调到我评论页面
            comment_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comment-area tap sets isFromComment to true before opening the same detail
                    // page.
                    bundle.putBoolean("isFromComment", true);
                    mContext.changeSubFragment(page, mContext.fragment_content_id,
                            ProductDetailPage.class.getName(), databean.getPost_id(), bundle);
                }
            });

            atttion_product_item_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mContext.changeSubFragment(page, mContext.fragment_content_id,
                            ProductDetailPage.class.getName(), databean.getPost_id(), bundle);
                }
            });
        }
        return convertView;
    }

}
