/*
 * Crops an image given by path, then saves the crop and reports it back by event. processLogic
 * reads path, requestCode and fixedAspectRatio from the arguments, loads a resized bitmap and sets
 * up the cropper and the rotate button. Confirming the crop runs on a pool thread: it saves a
 * timestamped JPEG in the disk cache and posts an EventMessage of type TAG. That message carries
 * the caller's requestCode and the path prefixed with AppConstants.FILE_SCHEME. The page is then
 * closed on the UI thread.
 */
package app.zenronia.teme.activity.subpage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;

import com.edmodo.cropper.CropImageView;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ThreadPoolManager;
import com.util.FileUtils;
import com.util.ImageUtils;
import com.util.L;
import com.util.Tools;
import com.zenronia.TeMe.R;

import java.io.File;

public class CorpImageViewPage extends BaseSubFragment {
	public static String TAG = "CorpImageViewPage";
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private static final int ROTATE_NINETY_DEGREES = 90;
	private LinearLayout rotateButton;
	private CropImageView cropImageView;
	private String path;
	private int requestCode;
	private View title_left_bt, title_right_tv;
	private boolean fixedAspectRatio;
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.crop_imageview_page, container, false);
	}

	@Override
	protected void findViewById(View view) {
		cropImageView = (CropImageView) view.findViewById(R.id.CropImageView);
		rotateButton = (LinearLayout) view.findViewById(R.id.Button_rotate);
		title_right_tv = view.findViewById(R.id.title_right_tv);
		title_left_bt = view.findViewById(R.id.title_left_bt);
	}

	@Override
	public void onClick(View view) {
		if (view == title_left_bt) {
			popBackStack();
		} else if (view == title_right_tv) {
			mActivity.showLoadingDialog("正在裁剪");
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					// The crop and the file write run off the main thread. The event is posted
					// before the UI-thread step is queued.
					Bitmap bitmap = cropImageView.getCroppedImage();
					File file = FileUtils.getDiskCacheDir(mActivity, AppConstants.CacheName);
					// Naming the file by the current time in milliseconds gives each crop its own
					// file, unless two crops fall in the same millisecond.
					String savePath = file.getAbsolutePath() +File.separator +System.currentTimeMillis()+
										".jpg";
					ImageUtils.compressBitmapAndSave(bitmap, 256, new File(savePath));
					Bundle bundle = new Bundle();
					bundle.putString("savePath", AppConstants.FILE_SCHEME+savePath);
					EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
					// Popping the page and dismissing the dialog touch views, so both are handed
					// back to the UI thread.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							popBackStack();
							mActivity.dismissLoadingDialog();
						}
					});
				}
			});
			}
	}

	@Override
	protected void setListener() {
		title_left_bt.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Missing arguments are only logged. In that case path stays null and no image is loaded.
		try {
			path = getArguments().getString("path");
			requestCode = getArguments().getInt("requestCode");
			fixedAspectRatio = getArguments().getBoolean("fixedAspectRatio");
		} catch (Exception e) {
			L.e(e.getMessage() + "");
		}
		if (path != null) {
			path  = Tools.getRealPath(path);
			// The bitmap is loaded resized against 720 by 1280 rather than at full size.
			Bitmap bitmap = ImageUtils.resizeImage(path, 720, 1280);//小格式
			cropImageView.setImageBitmap(bitmap);
			cropImageView.setFixedAspectRatio(fixedAspectRatio);
		}
         // Equal ratio values give a 1:1 crop box. That ratio applies only when the
         // fixedAspectRatio flag from the arguments is on.
         cropImageView.setGuidelines(1);
		// Sets the initial aspect ratio to DEFAULT_ASPECT_RATIO_VALUES.
         cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
				DEFAULT_ASPECT_RATIO_VALUES);
		// Rotates image by 90 degrees each click by leveraging
		// {@link CropImageView#rotateImage} method.
		rotateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rotation does nothing until an image has been loaded from a path.
				if (path != null)
					cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
			}
		});
		
	}
}
