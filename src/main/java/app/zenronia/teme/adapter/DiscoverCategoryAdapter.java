/*
 * Feeds a list view with one row per category followed by a single closing row of hot tag buttons,
 * so a list with no categories still shows that tag row. resetData stores the two lists and
 * triggers a rebind. getItemViewType splits rows between the two layouts, and getView inflates the
 * matching layout and fills it. Tapping a category row opens CategoryDetailPage with that
 * category, and tapping a tag opens SearchProductPage with the tag's text under "key"; both go
 * through the activity's gotoSubActivity.
 */
package app.zenronia.teme.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.discover.CategoryDetailPage;
import app.zenronia.teme.activity.mainpage.discover.SearchProductPage;
import app.zenronia.teme.bean.TeMeCategory;
import app.zenronia.teme.bean.TeMeTag;

import com.util.ListUtils;
import com.view.common.FlowLayout;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 类别adapter
 * 
 */
public class DiscoverCategoryAdapter extends BaseAdapter {
    /**
     * Activity used for inflating layouts, reading resources and making every navigation call from
     * the rows.
     */
    private BaseActivity mContext; // 上下文
    private ArrayList<TeMeCategory> category;
    private ArrayList<TeMeTag> teMeTags;
    /**
     * Row backgrounds are picked by position: row 0 uses categort_01 and row 11 uses categort_12,
     * and row 12 starts again at categort_01.
     */
    private int[] catepictures = { R.drawable.categort_01, R.drawable.categort_02, R.drawable.categort_03,
            R.drawable.categort_04, R.drawable.categort_05, R.drawable.categort_06, R.drawable.categort_07,
            R.drawable.categort_08, R.drawable.categort_09, R.drawable.categort_10, R.drawable.categort_11,
            R.drawable.categort_12 };

    public DiscoverCategoryAdapter(BaseActivity context) {
        mContext = context;
    }

    /**
     * An empty or null list leaves the stored list in place, so an empty reload keeps the old rows
     * on screen; the adapter is notified in every case.
     */
    public void resetData(ArrayList<TeMeCategory> category, ArrayList<TeMeTag> teMeTags) {
        if (!ListUtils.isEmpty(category)) {
            this.category = category;
        }
        if (!ListUtils.isEmpty(teMeTags)) {
            this.teMeTags = teMeTags;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row is the tag row: 5 categories give 6 rows, positions 0 to 4 for categories
        // and 5 for tags; with no categories the count is 1 and that single row is the tag row.
        return !ListUtils.isEmpty(category) ? category.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return !ListUtils.isEmpty(category) ? category.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Type 0 covers category indexes 0 to size-1, and the position equal to size, or position
        // 0 when there are no categories, is type 1. getViewTypeCount returns 2 to match these two
        // values, so recycled views come back with the layout of their type.
        if (!ListUtils.isEmpty(category) && position < category.size()) {
            type = 0;
        } else {
            type = 1;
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
        // A recycled view is reused as it is, which relies on the list handing back only views of
        // the same type as the position.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.discover_category_list_item, null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.discover_category_hot_label_list_item, null);
                    break;
            }
        }
        // One bundle is made per bind and captured by the click listeners created below, so each
        // listener sends the data of the row it was bound with.
        final Bundle bundle = new Bundle();
        switch (getItemViewType(position)) {
            case 0:
                final TeMeCategory teMeCategory = category.get(position);
                TextView category_name_tv = ViewHolder.get(convertView, R.id.category_name_tv);
                TextView join_tv = ViewHolder.get(convertView, R.id.join_tv);
                TextView un_join_tv = ViewHolder.get(convertView, R.id.un_join_tv);
                TextView detail_name_tv = ViewHolder.get(convertView, R.id.detail_name_tv);
                ImageView category_bg_img = ViewHolder.get(convertView, R.id.category_bg_img);

                category_name_tv.setText(teMeCategory.getName());
                join_tv.setText(teMeCategory.getJoin_num() + " 已认领");
                un_join_tv.setText(teMeCategory.getUn_join_num() + " 未认领");
                detail_name_tv.setText(teMeCategory.getDetail_name());

                // The whole category object is stored, so the detail page receives it and not just
                // an id.
                bundle.putSerializable("teMeCategory", teMeCategory);

                if (convertView != null) {
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            mContext.gotoSubActivity(SubActivity.class, CategoryDetailPage.class.getName(), bundle);

                        }
                    });
                }

                category_bg_img.setBackgroundResource(catepictures[position % catepictures.length]);
                break;
            case 1:
                FlowLayout hot_tag_flowlayout = ViewHolder.get(convertView, R.id.hot_tag_flowlayout);

                // Tag buttons are rebuilt only when the layout's child count differs from the tag
                // count, so rebinding the recycled row does not add the same buttons again.
                if (!ListUtils.isEmpty(teMeTags) && hot_tag_flowlayout.getChildCount() != teMeTags.size()) {
                    // Clearing first means a changed tag count replaces every button instead of
                    // appending to the old ones.
                    hot_tag_flowlayout.removeAllViews();
                    for (TeMeTag teMeTag : teMeTags) {
                        // Each tag becomes a wrap-content button with 6px margins on all sides,
                        // small gray text and the label background; the margins are set on the
                        // params object that the button already holds.
                        final Button button = new Button(mContext);
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                        button.setLayoutParams(params);
                        button.setTextSize(12);
                        button.setPadding(16, 12, 16, 12);
                        params.setMargins(6, 6, 6, 6);
                        button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lable_icon));
                        button.setText(teMeTag.getLableName());
                        button.setTextColor(mContext.getResources().getColor(R.color.gray));
                        hot_tag_flowlayout.addView(button);
                        hot_tag_flowlayout.setTag(false);
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // All buttons from one bind share this bundle, so it is cleared
                                // before writing and only the tapped tag's text is sent under
                                // "key".
                                bundle.clear();
                                bundle.putString("key", button.getText().toString());
                                mContext.gotoSubActivity(SubActivity.class, SearchProductPage.class.getName(),
                                        bundle);
                            }
                        });
                    }
                }

                break;
        }
        return convertView;
    }
}
