/*
 * Collects a cover image and a video URL, then returns both to the previous page. Tapping the
 * image starts a camera-or-album pick. The pick result arrives as an event of type TAG carrying a
 * path, which is passed on to CorpImageViewPage with REQUEST_PICTURE_CODE and a fixed aspect
 * ratio. The cropper replies with that code and a savePath, which is kept in the field and
 * displayed. onResume displays it again when the page comes back. Saving requires both a cover and
 * a URL.
 */
package app.zenronia.teme.activity.subpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.base.SubActivity;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageUtils;
import com.util.PromptManager;
import com.util.StringUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

public class AddVideoPage extends BaseSubFragment {
	private View title_back_img, add_video_save, video_add_picture_rl;
	private ImageView add_video_picture_iv;
	/**
	 * This code is passed to the cropper so its reply can be matched back to this page.
	 */
	public static int REQUEST_PICTURE_CODE = 20005;
	private String savePath;
	public static String TAG = "AddVideoPage";
	private EditText URL_address_et;
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_publish_add_video, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		add_video_picture_iv = (ImageView) view.findViewById(R.id.add_video_picture_iv);
		add_video_save = view.findViewById(R.id.add_video_save);
		video_add_picture_rl = view.findViewById(R.id.video_add_picture_rl);
		URL_address_et = (EditText) view.findViewById(R.id.URL_address_et);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			Bundle bundle = new Bundle();
			popBackStack(bundle,true);
			break;
		case R.id.add_video_save:
			// The cover is checked before the URL, so when both are missing only the cover message
			// shows.
			if (TextUtils.isEmpty(savePath)) {
				showToast("封面图片不能为空");
			}else if(TextUtils.isEmpty(URL_address_et.getText().toString().trim())){
				showToast("视频地址不能为空");
			}else{
				Bundle videoBundle = new Bundle();
				videoBundle.putString("savePath", savePath);
				videoBundle.putString("URL", URL_address_et.getText().toString().trim());
				// This is the only branch that returns data; the bundle holds the cover path and
				// the trimmed URL.
				popBackStack(videoBundle,false);
			}
			break;
		case R.id.video_add_picture_rl:
			ArrayList<String> list = new ArrayList<String>();
			list.add(savePath);
			// The preview opens only once a cover has been chosen, and it shows that single image
			// at index 0.
			if (!TextUtils.isEmpty(savePath)) {
				PromptManager.showCustomToast(mActivity,"预览大图");
				Bundle previewBundle = new Bundle();
				previewBundle.putStringArrayList("source", list);
				previewBundle.putInt("bottomMargin", 5);
				previewBundle.putInt("index", 0);
				mActivity.changeSubFragment(AddVideoPage.this, mActivity.fragment_content_id, ShowBigPicturePage.class.getName(), previewBundle);
			}else{
				PromptManager.showCustomToast(mActivity,"请先选择图片");
			}
			break;
		case R.id.add_video_picture_iv:
			ImageUtils.doCustomPickPhotoAction(mActivity,REQUEST_PICTURE_CODE, SubActivity.PICK_CAMERA, SubActivity.PICK_ALBUM, "选择照片", "选一张自己的照片吧", "相册", "拍照");
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		add_video_save.setOnClickListener(this);
		add_video_picture_iv.setOnClickListener(this);
		video_add_picture_rl.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!StringUtils.isEmpty(savePath)){
			// A path that already contains "file" is displayed as it is. Any other path gets
			// AppConstants.FILE_SCHEME prefixed first.
			if(savePath.contains("file"))
				ImageLoader.getInstance().displayImage(savePath,add_video_picture_iv, ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
			else
				ImageLoader.getInstance().displayImage(AppConstants.FILE_SCHEME+savePath,add_video_picture_iv, ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
		}
	}
	
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		// Events of this type are handled whatever their request code. An empty path closes this
		// page instead of opening the cropper.
		if(event.getType().equals(TAG)){
			Bundle bundle = new Bundle();
			String path = event.getBundle().getString("path");
			if(StringUtils.isEmpty(path)){
				popBackStack();
			}else{
				bundle.putString("path", path);
				bundle.putInt("requestCode", REQUEST_PICTURE_CODE);
				bundle.putBoolean("fixedAspectRatio", true);
				mActivity.changeSubFragment(AddVideoPage.this, mActivity.fragment_content_id, CorpImageViewPage.class.getName(), bundle);
				EventBus.clearCaches();
			}
		}else if(requestCode == REQUEST_PICTURE_CODE && event.getType().equals(CorpImageViewPage.TAG)){
			 // savePath is overwritten even when the reply holds no path. That clears any earlier
			 // cover, so a later save fails the cover check.
			 savePath = event.getBundle().getString("savePath");
			 if(!StringUtils.isEmpty(savePath)){
				 if(savePath.contains("file"))
					 ImageLoader.getInstance().displayImage(savePath,add_video_picture_iv, ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
			 }
			 EventBus.clearCaches();
		}
	}
}
