/*
 * Shows a list of picture paths in a pager with an "n/total" counter, and lets the user delete
 * pictures from that list in place. processLogic reads the arguments, sets the pager's bottom
 * margin, binds the adapter and jumps to the start index. The adapter reads source directly, so
 * each removal is followed by notifyDataSetChanged before the counter is redrawn. Pressing back,
 * or deleting the last picture, leaves through goBack, which returns the state of the
 * original-picture checkbox.
 */
package app.zenronia.teme.activity.mainpage.publish;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 发布-查看大图
 * Shows the "source" pictures big in a pager, starting at "index". "删除" drops the shown picture
 * from that same list, which is the opener's grid list, so the opener only has to refresh its
 * grid; the "原图" box asks for the originals to be uploaded and goes back as "isRealPic".
 */
public class ShowPublishBigPicturePage extends BaseSubFragment {
	private View title_back_img;
	private TextView picture_index_tv;
	private Button delete_picture_bt;
	private CheckBox real_pic_cb;
	private ViewPager viewPager;
	private ArrayList<String> source;
	private BigPicturePagerAdapter adapter;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_publish_show_big_picture, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		picture_index_tv = (TextView) view.findViewById(R.id.picture_index_tv);
		delete_picture_bt = (Button) view.findViewById(R.id.delete_picture_bt);
		real_pic_cb = (CheckBox) view.findViewById(R.id.real_pic_cb);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			goBack();
			break;
		case R.id.delete_picture_bt:
			// Removes the picture on the shown page. showIndex then reads the current item after
			// the pager has rebuilt its pages. For example, with 3 pictures, deleting the one at
			// page index 1 leaves 2 pictures and the counter reads "2/2".
			source.remove(viewPager.getCurrentItem());
			// A pager with no pages has nothing to show, so deleting the last picture closes the
			// page instead of refreshing it.
			if (source.isEmpty()) {
				goBack();
			} else {
				adapter.notifyDataSetChanged();
				showIndex(viewPager.getCurrentItem());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		delete_picture_bt.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	@Override
	protected void processLogic() {
		Bundle bundle = getArguments();
		source = bundle.getStringArrayList("source");
		int index = bundle.getInt("index");
		((LinearLayout.LayoutParams) viewPager.getLayoutParams()).bottomMargin = (int) (bundle
				.getInt("bottomMargin") * getResources().getDisplayMetrics().density);
		adapter = new BigPicturePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		// The counter is set directly here. Setting index 0 on a fresh pager is no page change, so
		// onPageSelected would not fire for it.
		showIndex(index);
	}

	private void showIndex(int position) {
		// position counts from 0, so page 0 of 4 shows "1/4".
		picture_index_tv.setText((position + 1) + "/" + source.size());
	}

	private void goBack() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isRealPic", real_pic_cb.isChecked());
		popBackStack(bundle, true);
	}

	/**
	 * "file:///icon" paths hold an uploaded key after the prefix, other paths with "file" are local,
	 * the rest are uploaded keys.
	 */
	private String getImageUrl(String path) {
		if (path.contains("file:///icon")) {
			return AppConstants.QiNiuImageURL + path.substring(8);
		} else if (path.contains("file")) {
			return path;
		}
		return AppConstants.QiNiuImageURL + path;
	}

	/**
	 * Each page is a new ImageView built for its position from source. The view itself is the key
	 * object returned by instantiateItem, which is why isViewFromObject compares by identity.
	 */
	private class BigPicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return source.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mActivity);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(getImageUrl(source.get(position)),
					imageView, ImageLoaderManager.getDisplayImageOptions());
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Without this, the pager would keep the removed picture's view in its old slot after
		 * notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 删除之后所有页重新生成
			return POSITION_NONE;
		}
	}
}
