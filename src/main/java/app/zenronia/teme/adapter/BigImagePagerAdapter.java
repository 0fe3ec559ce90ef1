/*
 * Pages through images listed by path, showing one zoomable PhotoView per page. Page views are
 * recycled through RecyclingPagerAdapter, with a holder kept in each view's tag. Every bind turns
 * the path into a load address and shows a placeholder image while the load runs. The placeholder
 * is hidden when the load completes, fails or is cancelled. With infinite looping on, the count
 * becomes Integer.MAX_VALUE and positions wrap around the cached size.
 */
package app.zenronia.teme.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.subpage.ShowBigPicturePage;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.util.ListUtils;
import com.util.LogUtil;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.zenronia.TeMe.R;

import java.util.List;

/**
 * Pager of full-size images. Tapping an image pops the page through showBigPicturePage.
 */
public class BigImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<String> imagePaths;
	private ShowBigPicturePage showBigPicturePage;
	private boolean isInfiniteLoop;

	private int size;
	private MainActivity mAtivity;

	public BigImagePagerAdapter(Context context, ShowBigPicturePage showBigPicturePage, List<String> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
		// The size is cached for the modulo in getPosition and is 0 for a null or empty list.
		this.size = ListUtils.getSize(imagePaths);
		this.showBigPicturePage = showBigPicturePage;
		this.isInfiniteLoop = false;
	}

	public void setAttatchActivity(MainActivity mAttachActivity) {
		this.mAtivity = mAttachActivity;
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imagePaths);
	}

	public void resetData(List<String> _imagePaths) {
		// A null or empty list keeps the current paths and cached size.
		if (!ListUtils.isEmpty(_imagePaths)) {
			imagePaths = _imagePaths;
			size = ListUtils.getSize(imagePaths);
		}
		notifyDataSetChanged();
	}

	private int getPosition(int position) {
		// For example, with 4 images position 10 maps to index 2. With looping off the position is
		// used unchanged.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		final ViewHolder holder;
		// A holder is created only for a newly inflated page and stored in its tag. Reused pages
		// get their holder back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_big_image_view, null);
			holder.imageView = (ImageView) view.findViewById(R.id.default_img);
			holder.photo_view = (PhotoView) view.findViewById(R.id.photo_view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The tap listener is set again on every bind, whether the page is new or recycled.
		holder.photo_view.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				showBigPicturePage.popBackStack();
			}
		});
		try {
			// Exceptions here, such as an index out of range or a modulo by a zero size, are
			// caught below.
			String imagePath = imagePaths.get(getPosition(position));
			// local files and full http addresses are loaded as-is, everything else is a remote key
			if (!imagePath.startsWith(AppConstants.FILE_SCHEME) && !imagePath.contains("http://")) {
				imagePath = AppConstants.QiNiuImageURL + imagePath;
			}
			
			ImageLoader.getInstance().displayImage(imagePath,
					holder.photo_view, ImageLoaderManager.getDisplayBigImageOptionsOfProgress(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// The placeholder covers the page only while the load runs. Each of
							// the other three outcomes hides it.
							holder.imageView.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							holder.imageView.setVisibility(View.GONE);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							holder.imageView.setVisibility(View.GONE);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							holder.imageView.setVisibility(View.GONE);
						}
					});
		} catch (Exception e) {
			// Any failure is logged and the page is still returned, without an image.
			LogUtil.info("" + e.getMessage());
		}

		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public BigImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	/**
	 * A private holder for this pager's page views, separate from the ViewHolder type used by the
	 * list adapters.
	 */
	private static class ViewHolder {

		ImageView imageView;
		PhotoView photo_view;
	}
}
