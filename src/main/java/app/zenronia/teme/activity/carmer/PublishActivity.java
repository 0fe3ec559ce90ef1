/*
 * Keeps an ordered list of picture references, seeded from the intent and extended from
 * PhotoSelectorActivity results without duplicates. The list is shown in a grid with a running
 * count against MAX_PUBLISH_SIZE. Each grid cell turns a reference into a loadable address: either
 * a local file path or an upload key with the image host prefix and the thumbnail suffix. The list
 * is handed back only when the opener asked for a result.
 */
package app.zenronia.teme.activity.carmer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseActivity;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoSelectorActivity;
import com.util.ListUtils;
import com.util.PromptManager;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 添加图片
 * Opened by the photo grids with the current pictures ("selected_imgs") and "need_result". More
 * pictures are picked with PhotoSelectorActivity; "完成" hands the whole list back under "photos".
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for PhotoSelectorActivity, matched in onActivityResult.
	 */
	private int PICK_PHOTO_CODE = 1003;
	private View title_back_img;
	private TextView picture_count_tv;
	private GridView picture_gv;
	private Button add_picture_bt;
	private Button complete_bt;
	private ArrayList<String> imgPaths = new ArrayList<String>();
	/**
	 * Defaults to false, so without the extra the list is not returned.
	 */
	private boolean need_result;
	private PictureAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_add_picture);
		title_back_img = findViewById(R.id.title_back_img);
		picture_count_tv = (TextView) findViewById(R.id.picture_count_tv);
		picture_gv = (GridView) findViewById(R.id.picture_gv);
		add_picture_bt = (Button) findViewById(R.id.add_picture_bt);
		complete_bt = (Button) findViewById(R.id.complete_bt);
		title_back_img.setOnClickListener(this);
		add_picture_bt.setOnClickListener(this);
		complete_bt.setOnClickListener(this);

		ArrayList<String> selected = (ArrayList<String>) getIntent()
				.getSerializableExtra("selected_imgs");
		// A missing or empty extra leaves the list empty.
		if (!ListUtils.isEmpty(selected)) {
			imgPaths.addAll(selected);
		}
		need_result = getIntent().getBooleanExtra("need_result", false);
		adapter = new PictureAdapter();
		picture_gv.setAdapter(adapter);
		showCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		case R.id.add_picture_bt:
			if (imgPaths.size() >= AppConstants.MAX_PUBLISH_SIZE) {
				PromptManager.showCustomToast(this, "最多选择" + AppConstants.MAX_PUBLISH_SIZE + "张图片");
			} else {
				Intent intent = new Intent(this, PhotoSelectorActivity.class);
				// Asks only for the slots that remain: with 5 chosen and a limit of 8, key_max is
				// 3.
				intent.putExtra("key_max", AppConstants.MAX_PUBLISH_SIZE - imgPaths.size());
				startActivityForResult(intent, PICK_PHOTO_CODE);
			}
			break;
		case R.id.complete_bt:
			// Without need_result the activity finishes with no result set.
			if (need_result) {
				Intent data = new Intent();
				data.putExtra("photos", imgPaths);
				setResult(RESULT_OK, data);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO_CODE && resultCode == RESULT_OK) {
			ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("photos");
			// The emptiness check in the loop condition also stops on a null list, and paths
			// already present are skipped, so picking the same photo again adds nothing.
			for (int i = 0; !ListUtils.isEmpty(photos) && i < photos.size(); i++) {
				if (!imgPaths.contains(photos.get(i))) {
					imgPaths.add(photos.get(i));
				}
			}
			adapter.notifyDataSetChanged();
			showCount();
		}
	}

	private void showCount() {
		// For example, with 3 pictures the text reads 已选3张，最多8张.
		picture_count_tv.setText("已选" + imgPaths.size() + "张，最多" + AppConstants.MAX_PUBLISH_SIZE + "张");
	}

	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imgPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused when one is passed in.
			if (convertView == null) {
				convertView = View.inflate(PublishActivity.this, R.layout.item_publish_add_picture, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			String path = imgPaths.get(position);
			// "file:///icon" paths hold an uploaded key after the prefix, other paths with "file"
			// are local, the rest are uploaded keys.
			if (path.contains("file:///icon")) {
				path = AppConstants.QiNiuImageURL + path.substring(8) + AppConstants.QiNiuThumbMethod;
			} else if (!path.contains("file")) {
				path = AppConstants.QiNiuImageURL + path + AppConstants.QiNiuThumbMethod;
			}
			// Local paths are passed to the loader in their file form.
			ImageLoader.getInstance().displayImage(path, img, ImageLoaderManager.getDisplayImageOptions());
			return convertView;
		}
	}
}
