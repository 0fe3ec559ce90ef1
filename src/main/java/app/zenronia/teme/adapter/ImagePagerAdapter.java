/*
 * Pages banner images through a RecyclingPagerAdapter, optionally as an endless loop. With the
 * loop on, getCount reports Integer.MAX_VALUE and getPosition folds any page index back onto the
 * banner list by taking it modulo size, so size has to follow the list, and resetData keeps it in
 * step. Each page is a single ImageView whose click opens the banner's url in WebViewPage, but
 * only after setAttatchActivity has supplied the MainActivity used for navigation.
 */
package app.zenronia.teme.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.WebViewPage;
import app.zenronia.teme.bean.Banner;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.ViewUtils;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private List<Banner> bannerList;

    /**
     * Banner count taken in the constructor and again when resetData receives a non-empty list.
     * getPosition wraps by it.
     */
    private int size;
    /**
     * False unless setInfiniteLoop(true) is called; it decides both getCount and getPosition.
     */
    private boolean isInfiniteLoop;
    private Context context;
    /**
     * Host used for navigation; banner clicks do nothing while it is null.
     */
    private MainActivity mAtivity;

    public ImagePagerAdapter(Context context, List<Banner> bannerList) {
        this.context = context;
        this.bannerList = bannerList;
        this.size = ListUtils.getSize(bannerList);
        isInfiniteLoop = false;
    }
    
    public void setAttatchActivity(MainActivity activity){
    	mAtivity = activity;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(bannerList);
    }
    
    /**
     * An empty list leaves the old banners and size in place, yet the pager is still notified.
     */
    public void resetData(List<Banner> _bannerList) {
		if (!ListUtils.isEmpty(_bannerList)) {
			this.bannerList = _bannerList;
			this.size = ListUtils.getSize(bannerList);
		}
		this.notifyDataSetChanged();
	}

    /**
     * get real position
     */
    private int getPosition(int position) {
        // With the loop on, page 7 over 3 banners maps to 7 % 3 = 1; with it off, the index is
        // used unchanged.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = new ImageView(context);
            holder.imageView = (ImageView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Any exception while looking up or loading the banner is logged and the view is still
        // returned; this includes a modulo by zero when the loop is on with no banners.
        try {
			Banner banner = bannerList.get(getPosition(position));
			// The photo value always gets the image host prefix and, unlike the grid thumbnails,
			// no thumbnail suffix.
			ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + banner.getPhoto(), holder.imageView,ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A second tap in quick succession on the same image is ignored, as judged by
					// ViewUtils.
					if(ViewUtils.isFastDoubleClick(holder.imageView)){
						return;
					}
					if(mAtivity == null) return;
					Bundle bundle = new Bundle();
					bundle.putString("title", banner.getName());
					String url = banner.getUrl();
					// A banner without a url does nothing when tapped; otherwise its name as title
					// and its url go to WebViewPage.
					if(!TextUtils.isEmpty(url)){
						bundle.putString("url", url);
						mAtivity.gotoSubActivity(SubActivity.class, WebViewPage.class.getName(),bundle);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.info(""+e.getMessage());
		}
        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {

        ImageView imageView;
    }

}
