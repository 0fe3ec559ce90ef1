/*
 * Shows the photos picked for a publish post as a grid of square tiles built from a list of URL
 * strings, with one trailing "add" tile while the list is below AppConstants.MAX_PUBLISH_SIZE.
 * getCount reserves that extra slot, and getView either draws the add tile or hands the position
 * to detailNormal. detailNormal loads the image and wires tap-to-preview, long-press to toggle
 * delete mode, and the delete button. The state field is shared by every tile and sets delete-icon
 * visibility. Changing it or the list triggers a redraw. The add tile starts PublishActivity for a
 * result through the host fragment.
 */
package app.zenronia.teme.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.carmer.PublishActivity;
import app.zenronia.teme.activity.mainpage.publish.AddPicturePage;
import app.zenronia.teme.activity.mainpage.publish.PublishProductPage;
import app.zenronia.teme.activity.mainpage.publish.UpdateShowPublishBigPicturePage;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.ScreenUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 适用于编辑服饰的PhotoAlbumAdapter
 *
 */
public class SettingPublishPhotoAlbumAdapterURL extends BaseAdapter {

    private ArrayList<String> paramList;
    private SubActivity mContext;
    private int state; // 0不显示删除图标 1显示删除图标

    /**
     * Host page: it receives the picker result via startActivityForResult and is passed to
     * changeSubFragment when opening the big-picture page.
     */
    private BaseSubFragment mFragment;

    public SettingPublishPhotoAlbumAdapterURL(SubActivity context, BaseSubFragment fragment, ArrayList<String> paramList) {
        state = 0;
        this.paramList = paramList;
        this.mContext = context;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 1 (only the add tile). With 3 URLs below the limit it gives
        // 4, the last slot being the add tile. At exactly the limit no add slot is counted.
        return !ListUtils.isEmpty(paramList) ? paramList.size() == AppConstants.MAX_PUBLISH_SIZE ? paramList.size() : paramList.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {

        return paramList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * A null or empty argument keeps the current list, so this cannot clear the grid, but it still
     * notifies.
     */
    public void resetData(ArrayList<String> paramList) {
        if (!ListUtils.isEmpty(paramList)) {
            this.paramList = paramList;
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return paramList;
    }

    /**
     * Removes by index from the same list object the adapter was given, so the owner of that list
     * sees the removal too.
     */
    public void deleteOneData(int positon) {
        paramList.remove(positon);
        notifyDataSetChanged();
    }

    public void addOneData(String url) {
        paramList.add(url);
        notifyDataSetChanged();
    }

    /**
     * detailNormal hides the delete icon only for 0; any other value shows it.
     */
    public void setCanDelete(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    public int getCanDelete() {
        return state;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.setting_photo_album_item,
                    null);
        }

        // Each tile side is a quarter of the screen width minus 5 px, e.g. 1080 px wide gives
        // 1080/4 - 5 = 265 px.
        int widthPixels = ScreenUtils.getScreenWidth(mContext);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                (widthPixels / 4 - 5), (widthPixels / 4 - 5));
        ImageView img = ViewHolder.get(convertView, R.id.img);
        img.setLayoutParams(param);
        ImageView delete_bt = ViewHolder.get(convertView, R.id.delete_bt);
        // When the list is full every position is a photo; otherwise the last position is the add
        // tile.
        if (!ListUtils.isEmpty(paramList)
                && paramList.size() == AppConstants.MAX_PUBLISH_SIZE) {
            detailNormal(img, delete_bt, position);
        } else {
            // Content is bound only when the row is being built as the parent's next child (child
            // count equals position); in any other case the view is returned with whatever it last
            // showed.
            if (parent.getChildCount() == position) {
                if ((position + 1) == getCount()) {
                    img.setImageResource(R.drawable.icon_add_picture);
                    delete_bt.setVisibility(View.GONE);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PublishActivity.class);
                            // Hands the current selection and a need_result flag to
                            // PublishActivity so it can return a result.
                            intent.putExtra("selected_imgs", paramList);
                            intent.putExtra("need_result", true);

                            // The request code comes from whichever page type hosts the grid; for
                            // any other fragment type nothing is started.
                            if (mFragment instanceof PublishProductPage) {
                                mFragment.startActivityForResult(intent, ((PublishProductPage) mFragment).getGET_Image_requestCode());
                            } else if (mFragment instanceof AddPicturePage) {
                                mFragment.startActivityForResult(intent, ((AddPicturePage) mFragment).getGET_Image_requestCode());
                            }
                        }
                    });
                } else {
                    detailNormal(img, delete_bt, position);
                }

            }
        }
        return convertView;
    }

    private void detailNormal(ImageView img, ImageView delete_bt,
                              final int position) {
        if (state == 0) {
            delete_bt.setVisibility(View.GONE);
        } else {
            delete_bt.setVisibility(View.VISIBLE);
        }
        String url = paramList.get(position);
        // 判断是否是file
        if (url.contains("file:///icon")) {
            String realURL = url.substring(8);
            String thumURL = AppConstants.QiNiuImageURL + realURL + AppConstants.QiNiuThumbMethod;
            ImageLoader.getInstance().displayImage(thumURL, img,
                    ImageLoaderManager.getDisplayImageOptions());
        } else if (url.contains("file")) {
            // Any other string containing "file" is passed to the loader unchanged as a local URI.
            ImageLoader.getInstance().displayImage(url, img,
                    ImageLoaderManager.getDisplayImageOptions());
        } else {
            // Everything else is treated as a remote key and wrapped with the base URL and
            // thumbnail suffix.
            String thumURL = AppConstants.QiNiuImageURL + url + AppConstants.QiNiuThumbMethod;
            ImageLoader.getInstance().displayImage(thumURL, img,
                    ImageLoaderManager.getDisplayImageOptions());
        }

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The preview page gets the whole list plus the tapped index, so it can start on
                // this photo.
                bundle.putStringArrayList("source", paramList);
                bundle.putInt("bottomMargin", 5);
                bundle.putInt("index", position);
                mContext.changeSubFragment(mFragment, mContext.fragment_content_id, UpdateShowPublishBigPicturePage.class.getName(), bundle);
            }
        });
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press flips delete mode for every tile at once, not just this one, and
                // invalidates so all tiles redraw with the new icon state.
                state = (state == 1 ? 0 : 1);
                notifyDataSetInvalidated();
                return true;
            }
        });
        delete_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this tile was bound, from the shared list,
                // then invalidates so positions and the add tile are recomputed.
                paramList.remove(position);
                notifyDataSetInvalidated();
            }
        });
    }

}
