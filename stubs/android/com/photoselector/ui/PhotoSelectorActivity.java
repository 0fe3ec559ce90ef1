/*
 * Stand-in for the outside photo-picker library (com.photoselector), written from its callers
 * (PublishPage, PublishActivity and MainActivity/PublishActivity's onActivityResult).
 */
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * Lists the device's pictures (MediaStore, newest first); the user ticks up to the intent's
 * "key_max" of them. "完成" returns RESULT_OK with the ticked pictures as an ArrayList<String> of
 * "file://" paths under "photos" (nothing ticked: RESULT_CANCELED); back returns RESULT_CANCELED.
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String KEY_MAX = "key_max";
	private static final String KEY_PHOTOS = "photos";

	private final ArrayList<String> pictures = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private int max;
	private TextView title_tv;
	private PictureAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_selector_activity);
		max = getIntent().getIntExtra(KEY_MAX, 9);
		title_tv = (TextView) findViewById(R.id.photo_selector_title_tv);
		findViewById(R.id.photo_selector_back_tv).setOnClickListener(this);
		findViewById(R.id.photo_selector_ok_bt).setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.photo_selector_gv);
		gridView.setEmptyView(findViewById(R.id.photo_selector_empty_tv));
		gridView.setOnItemClickListener(this);

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				pictures.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter = new PictureAdapter();
		gridView.setAdapter(adapter);
		showCount();
	}

	private void showCount() {
		title_tv.setText("选择图片 (" + selected.size() + "/" + max + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = pictures.get(position);
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= max) {
			Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_selector_ok_bt && !selected.isEmpty()) {
			ArrayList<String> photos = new ArrayList<String>();
			for (String path : selected) {
				photos.add("file://" + path);
			}
			Intent data = new Intent();
			data.putExtra(KEY_PHOTOS, photos);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photo_selector_item, parent, false);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.photo_selector_item_img);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.photo_selector_item_cb);
			String path = pictures.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, img,
					ImageLoaderManager.getDisplayImageOptions());
			cb.setChecked(selected.contains(path));
			return convertView;
		}
	}
}
