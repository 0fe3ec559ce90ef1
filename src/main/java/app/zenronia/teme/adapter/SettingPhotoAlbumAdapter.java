/*
 * Shows a four-across grid of chosen photos for a publish page. While fewer than MAX_PUBLISH_SIZE
 * photos are chosen, a trailing add cell is shown. Tapping that cell starts PublishActivity for a
 * result through the host fragment, handing over the current selection. A long press on any photo
 * toggles the shared state field, which decides whether delete buttons are shown on every photo.
 * Photo taps are handed to ImageListOnClickListener with the same list the adapter edits.
 */
package app.zenronia.teme.adapter;

import android.content.Intent;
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
import app.zenronia.teme.listener.ImageListOnClickListener;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.ScreenUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

public class SettingPhotoAlbumAdapter extends BaseAdapter {

	private ArrayList<String> paramList;
	private SubActivity mContext;
	private BaseSubFragment mFragment;
	private int state = 0;// 0 不可删除 1 可以删除

	public SettingPhotoAlbumAdapter(SubActivity context,
			BaseSubFragment fragment, ArrayList<String> paramList) {
		this.paramList = paramList;
		mContext = context;
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		// Adds one cell for the add button unless the list is full. With three photos this gives
		// four cells, a full list gives exactly its size, and a null or empty list gives just the
		// add cell.
		return !ListUtils.isEmpty(paramList) ? paramList.size() == AppConstants.MAX_PUBLISH_SIZE ? paramList
				.size() : paramList.size() + 1
				: 1;
	}

	@Override
	public Object getItem(int position) {
		// Only photo positions map to list entries; the add cell's position equals the list size.
		return paramList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null or empty argument keeps the current list, and the grid is still refreshed.
	 */
	public void resetData(ArrayList<String> paramList) {
		if (!ListUtils.isEmpty(paramList)) {
			this.paramList = paramList;
		}
		notifyDataSetChanged();
	}

	public ArrayList<String> getData() {
		return this.paramList;
	}

	/**
	 * Both edit methods change the list passed to the constructor in place, so the caller's list
	 * changes with them.
	 */
	public void deleteOneData(int positon) {
		this.paramList.remove(positon);
		notifyDataSetChanged();
	}

	public void addOneData(String url) {
		this.paramList.add(url);
		notifyDataSetChanged();
	}

	/**
	 * A state of 0 hides delete buttons; any other value shows them on every photo cell.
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
			convertView = View.inflate(mContext,
					R.layout.setting_photo_album_item, null);
		}
		// Cells are a quarter of the screen width minus 5, so a 1080-pixel screen gives 265-pixel
		// squares.
		int swidth = ScreenUtils.getScreenWidth(mContext);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				swidth / 4 - 5, swidth / 4 - 5);
		final ImageView img = ViewHolder.get(convertView, R.id.img);
		img.setLayoutParams(param);
		final ImageView delete_bt = ViewHolder.get(convertView,
				R.id.delete_bt);
		if (!ListUtils.isEmpty(paramList)
				&& paramList.size() == AppConstants.MAX_PUBLISH_SIZE) {
			detailNormal(img, delete_bt, position);
		} else {
			// A cell is bound only when the parent currently holds exactly position children.
			// Otherwise the view is returned as it was last bound.
			if (parent.getChildCount() == position) {
				// In a list that is not full, the last position is the add cell rather than a
				// photo.
				if (position + 1 == getCount()) {
					img.setImageResource(R.drawable.icon_add_picture);
					delete_bt.setVisibility(View.GONE);
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									PublishActivity.class);
							intent.putExtra("selected_imgs", paramList);
							intent.putExtra("need_result", true);
							// The request code comes from the host fragment type, so the result is
							// delivered back to that page. Hosts of any other type get no action
							// on tap.
							if (mFragment instanceof PublishProductPage) {
								mFragment
										.startActivityForResult(
												intent,
												((PublishProductPage) mFragment)
														.getGET_Image_requestCode());
							} else if (mFragment instanceof AddPicturePage) {
								mFragment
										.startActivityForResult(
												intent,
												((AddPicturePage) mFragment)
														.getGET_Image_requestCode());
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

	private void detailNormal(final ImageView img, final ImageView delete_bt,
			final int position) {
		if (state == 0) {
			delete_bt.setVisibility(View.GONE);
		} else {
			delete_bt.setVisibility(View.VISIBLE);
		}
		String url = paramList.get(position);
		if (url.contains("file:///icon")) {
			String realURL = url.substring(8);
			ImageLoader.getInstance().displayImage(
					AppConstants.QiNiuImageURL + realURL
							+ AppConstants.QiNiuThumbMethod, img,
					ImageLoaderManager.getDisplayImageOptions());
		} else if (url.contains("file")) {
			ImageLoader.getInstance().displayImage(url, img,
					ImageLoaderManager.getDisplayImageOptions());
		} else {
			url = AppConstants.QiNiuImageURL
					+ paramList.get(position) + AppConstants.QiNiuThumbMethod;
			ImageLoader.getInstance().displayImage(url, img,
					ImageLoaderManager.getDisplayImageOptions());
		}

		img.setOnClickListener(new ImageListOnClickListener(mContext,
				mFragment, position, paramList));

		img.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Toggles delete mode for the whole grid, and invalidation redraws every cell so
				// all delete buttons follow the new state.
				if (state == 1) {
					state = 0;
				} else {
					state = 1;
				}
				SettingPhotoAlbumAdapter.this.notifyDataSetInvalidated();
				return true;
			}
		});

		delete_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes by the position captured at bind time, then invalidates so positions and
				// the add cell are recomputed.
				paramList.remove(position);
				SettingPhotoAlbumAdapter.this.notifyDataSetInvalidated();
			}
		});

	}

}
