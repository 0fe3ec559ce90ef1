/*
 * Serves a fixed three-row list of placeholder rows: getItem gives null, every id is 0, and
 * getView only inflates a row and fills its picture strip with four empty square ImageViews,
 * loading no images. A recycled row is returned untouched.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.util.ScreenUtils;
import com.zenronia.TeMe.R;

public class MySelfProdructionAdapter extends BaseAdapter {
	Activity mContext;

	public MySelfProdructionAdapter(Activity context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cview, ViewGroup parent) {
		// The four ImageViews are added only while inflating; adding them on every bind would
		// stack another four onto a recycled row each time.
		if (cview == null) {
			cview = LayoutInflater.from(mContext).inflate(R.layout.circle_dynamic_state_support_list_item, null);

			LinearLayout support_msg_pic_ll = ViewHolder.get(cview, R.id.support_msg_pic_ll);

			int screenWidth = ScreenUtils.getScreenWidth(mContext);
			// 80 px is taken off the screen width before dividing by four: a 1080 px screen gives
			// 1000 and squares of 1000 / 4 = 250 px; all four views share one LayoutParams.
			int Width = screenWidth - 80;
			ImageView imageView1 = new ImageView(mContext);
			imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((Width / 4), (Width / 4));

			imageView1.setLayoutParams(layoutParams);
			support_msg_pic_ll.addView(imageView1);

			ImageView imageView2 = new ImageView(mContext);
			imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView2.setLayoutParams(layoutParams);
			support_msg_pic_ll.addView(imageView2);

			ImageView imageView3 = new ImageView(mContext);
			imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView3.setLayoutParams(layoutParams);
			support_msg_pic_ll.addView(imageView3);

			ImageView imageView4 = new ImageView(mContext);
			imageView4.setLayoutParams(layoutParams);
			imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
			support_msg_pic_ll.addView(imageView4);
		}

		return cview;
	}

}
