/*
 * Shows the chosen image paths in a grid and hands the list back to the previous fragment.
 * processLogic reads "imgPaths" from the arguments and binds it to a SettingPhotoAlbumAdapter,
 * which also receives this fragment. Both the back image and the right title text pop the back
 * stack with the same bundle of "imgPaths" and "isRealPic". A picker result under
 * GET_Image_requestCode replaces the list, and a result from UpdateShowPublishBigPicturePage
 * updates isRealPic and redraws the grid.
 */
package app.zenronia.teme.activity.mainpage.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.adapter.SettingPhotoAlbumAdapter;

import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 选中图片编码
 */
public class AddPicturePage extends BaseSubFragment {
	private View title_back_img;// 返回按钮
	private GridView gridView;
	private SettingPhotoAlbumAdapter gridViewAdapter;
	private ArrayList<String> imgPaths; // 图片集合
	/**
	 * onActivityResult accepts a picker result only when its code equals the current value, which
	 * the getter and setter below expose.
	 */
	private int GET_Image_requestCode = 1002;// 获得图片集合；
	private TextView title_right_tv;
	/**
	 * False until UpdateShowPublishBigPicturePage reports a value; returned to the caller on
	 * either exit.
	 */
	private boolean isRealPic ;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_publish_add_picture, container, false);
	}
	/**
	 * @return the gET_Image_requestCode
	 */
	public int getGET_Image_requestCode() {
		return GET_Image_requestCode;
	}
	/**
	 * @param gET_Image_requestCode the gET_Image_requestCode to set
	 */
	public void setGET_Image_requestCode(int gET_Image_requestCode) {
		GET_Image_requestCode = gET_Image_requestCode;
	}
	@Override
	protected void findViewById(View view) {
		title_back_img  = view.findViewById(R.id.title_back_img);
		gridView = (GridView) view.findViewById(R.id.activity_gridview_gv);
		title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img://返回
			Bundle bundle1 = new Bundle();
			bundle1.putStringArrayList("imgPaths", imgPaths);
			bundle1.putBoolean("isRealPic", isRealPic);
			popBackStack(bundle1, true);
			break;
		case R.id.title_right_tv://返回
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("imgPaths", imgPaths);
			bundle.putBoolean("isRealPic", isRealPic);
			popBackStack(bundle, true);
			break;
		}

	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
		
	}

	@Override
	protected void processLogic() {
		// Arguments must be present here; a missing or empty list is replaced by a new one so the
		// adapter and the later clear and addAll always have a list.
		imgPaths = getArguments().getStringArrayList("imgPaths");
		if (ListUtils.isEmpty(imgPaths)) {
			imgPaths = new ArrayList<String>();
		}
		detailPublish_imgs_ll();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GET_Image_requestCode && resultCode == SubActivity.RESULT_OK) {
			ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("photos");
			if (!ListUtils.isEmpty(photos)) {
				// The same list object handed to the adapter is refilled in place and passed to
				// resetData; a null or empty picker result leaves the current selection untouched.
				imgPaths.clear();
				imgPaths.addAll(photos);
				gridViewAdapter.resetData(imgPaths);
			}
		}
	}
	
	/**
	 * 图像集合
	 */
	private void detailPublish_imgs_ll() {
		gridViewAdapter = new SettingPhotoAlbumAdapter(mActivity, this, imgPaths);
		gridView.setAdapter(gridViewAdapter);
	}
	
	@Override
	public void onFragmentResult(Fragment out, Bundle bundle) {
		if (out instanceof UpdateShowPublishBigPicturePage) {
			isRealPic = bundle.getBoolean("isRealPic");
			gridViewAdapter.notifyDataSetChanged();
		}
	}
}
