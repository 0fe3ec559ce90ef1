/*
 * Shows a four-across photo wall for publishing. While the photo list is below MAX_PUBLISH_SIZE, a
 * trailing add cell is shown that starts PublishActivity for a result from the host fragment. A
 * long press toggles the shared state field between showing and hiding delete buttons on every
 * photo. Tapping a photo asks the SubActivity to open ShowPublishBigPicturePage with the whole
 * list and the tapped index.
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
import app.zenronia.teme.activity.mainpage.publish.ShowPublishBigPicturePage;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.ScreenUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 照片墙
 */
public class SettingPublishPhotoAlbumAdapter extends BaseAdapter {

	private ArrayList<String> paramList;
	private SubActivity mContext;
	private BaseSubFragment mFragment;
	private int state = 0;// 0 不可删除 1 可以删除

	public SettingPublishPhotoAlbumAdapter(SubActivity context,
			BaseSubFragment fragment, ArrayList<String> paramList) {
		this.paramList = paramList;
		mContext = context;
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		// One extra cell is reserved for the add button until the list reaches MAX_PUBLISH_SIZE.
		// For example, two photos give three cells, and a null or empty list still gives one.
		return !ListUtils.isEmpty(paramList) ? paramList.size() == AppConstants.MAX_PUBLISH_SIZE ? paramList
				.size() : paramList.size() + 1
				: 1;

	}

	@Override
	public Object getItem(int position) {
		// Photo positions only; the add cell sits at index list size and has no entry.
		return paramList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void resetData(ArrayList<String> paramList) {
		// Passing null or an empty list keeps the old data but still redraws.
		if (!ListUtils.isEmpty(paramList)) {
			this.paramList = paramList;
		}
		notifyDataSetChanged();
	}

	public ArrayList<String> getData() {
		return this.paramList;
	}

	/**
	 * Removal and addition act on the constructor's list in place, the same object getData returns
	 * and the tap handlers hand to other pages.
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
	 * Zero hides delete buttons; detailNormal shows them for any other value.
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
		// The cell side is screen width / 4 - 5, for example 265 pixels on a 1080-pixel-wide
		// screen.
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
			// Binding happens only when the parent's current child count equals position. In any
			// other call the view comes back unchanged from its last bind.
			if (parent.getChildCount() == position) {
				// The final position of a list that is not full is the add cell.
				if (position + 1 == getCount()) {
					img.setImageResource(R.drawable.icon_add_picture);
					delete_bt.setVisibility(View.GONE);
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									PublishActivity.class);
							// The current selection goes to the picker, and need_result asks it to
							// return a result to the requesting fragment.
							intent.putExtra("selected_imgs", paramList);
							intent.putExtra("need_result", true);
							// Only these two host page types supply a request code; any other host
							// gets no action from the add cell.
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
		// Paths containing "file" are loaded as given. Anything else is appended to the TeMe image
		// base URL with no thumbnail suffix.
		if (paramList.get(position).contains("file")) {
			ImageLoader.getInstance().displayImage(paramList.get(position),
					img, ImageLoaderManager.getDisplayImageOptions());
		} else {
			ImageLoader.getInstance().displayImage(
					AppConstants.TeMeImageURL + paramList.get(position), img,
					ImageLoaderManager.getDisplayImageOptions());
		}

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The viewer gets the live list, a bottom margin of 5 and the tapped index, so it
				// can open at that photo.
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("source", paramList);
				bundle.putInt("bottomMargin", 5);
				bundle.putInt("index", position);
				mContext.changeSubFragment(mFragment,
						mContext.fragment_content_id,
						ShowPublishBigPicturePage.class.getName(), bundle);
			}
		});

		img.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Flips delete mode for all cells and invalidates so every cell redraws its delete
				// button.
				if (state == 1) {
					state = 0;
				} else {
					state = 1;
				}
				SettingPublishPhotoAlbumAdapter.this.notifyDataSetInvalidated();
				return true;
			}
		});

		delete_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the entry at the position captured when the cell was bound, then
				// invalidates so the add cell and positions are recomputed.
				paramList.remove(position);
				SettingPublishPhotoAlbumAdapter.this.notifyDataSetInvalidated();
			}
		});

	}

}
