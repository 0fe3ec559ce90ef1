/*
 * Starts photo picking from the album or the camera, and prepares images for upload.
 * doCustomPickPhotoAction stores in static fields which page asked and where a camera shot will be
 * written, then starts the chosen activity. decodeSampledBitmapFromFile and resizeImage bring a
 * file down to a size, and compressBitmapAndSave lowers JPEG quality until the result fits a byte
 * limit.
 */
package com.util;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.SubActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：选图（相册/拍照）、按尺寸解码、压缩保存
 */
public class ImageUtils {

	/**
	 * 选图的结果由 SubActivity.onActivityResult 收到（相册、相机都由 activity 启动）。
	 * doCustomPickPhotoAction 在这里记下发起选图的页面，SubActivity 据此把结果转成
	 * EventMessage(pickPhotoRequestCode, pickPhotoTag, bundle{"path"}) 发给该页面：
	 * 相册（albumRequestCode，调用方传 11101）的路径取自 data.getData()；
	 * 拍照（cameraRequestCode，调用方传 11102）的路径就是 cameraPhotoPath；
	 * 取消时 "path" 为空，页面据此返回。
	 */
	public static String pickPhotoTag;// 发起页面的 TAG（即页面类名，如 "AddVideoPage"）
	public static int pickPhotoRequestCode;// 发起页面传入的 requestCode
	public static String cameraPhotoPath;// 拍照时相片写入的文件

	/**
	 * 弹出对话框选择相册或拍照
	 * 
	 * @param activity 当前页面所在的 SubActivity
	 * @param requestCode 页面自己的请求码，随结果事件带回
	 * @param cameraRequestCode 拍照的 startActivityForResult 请求码
	 * @param albumRequestCode 相册的 startActivityForResult 请求码
	 * @param title 标题
	 * @param message 提示
	 * @param albumText 左边按钮：相册
	 * @param cameraText 右边按钮：拍照
	 */
	public static void doCustomPickPhotoAction(final SubActivity activity, int requestCode,
			final int cameraRequestCode, final int albumRequestCode, String title, String message,
			String albumText, String cameraText) {
		// The fragment currently in the activity's content container names the asking page. The
		// fields are static, so a second pick started before the first returns overwrites them.
		pickPhotoTag = activity.getSupportFragmentManager()
				.findFragmentById(activity.fragment_content_id).getClass().getSimpleName();
		pickPhotoRequestCode = requestCode;
		// A one-element array lets the click listeners reach the dialog, which only exists after
		// showCustomDialog returns.
		final AlertDialog[] dialog = new AlertDialog[1];
		dialog[0] = PromptManager.showCustomDialog(activity, title, message, albumText, cameraText,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog[0].dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						activity.startActivityForResult(intent, albumRequestCode);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog[0].dismiss();
						// The camera writes into a new file, named by the current milliseconds, in
						// the app cache subdirectory AppConstants.CacheName. Its path is kept so
						// that the result handler can find the photo.
						File file = new File(FileUtils.getDiskCacheDir(activity,
								AppConstants.CacheName), System.currentTimeMillis() + ".jpg");
						cameraPhotoPath = file.getAbsolutePath();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						activity.startActivityForResult(intent, cameraRequestCode);
					}
				});
		dialog[0].show();
	}

	/**
	 * 按目标宽高计算采样率解码图片，解码失败返回 null
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight,
			Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Only the bounds were read, so outWidth and outHeight are the full size. inSampleSize
		// doubles while the halved image still covers both targets: a 4000 x 3000 file with target
		// 1000 x 750 goes 1, 2, 4 and stops at 4 because 4000 / 8 is below 1000, so it decodes at
		// 1000 x 750.
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inPreferredConfig = config;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 解码后缩放到不超过 maxWidth x maxHeight（保持比例）
	 */
	public static Bitmap resizeImage(String path, int maxWidth, int maxHeight) {
		Bitmap bitmap = decodeSampledBitmapFromFile(path, maxWidth, maxHeight,
				Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			return null;
		}
		// The sampled bitmap can still be larger than the limits; taking the smaller ratio keeps
		// the aspect. For 1000 x 750 into 800 x 800, the scale is min(0.8, 1.07) = 0.8, giving 800
		// x 600. A scale of 1 or more returns the bitmap as it is.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		Bitmap resized = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
				(int) (bitmap.getHeight() * scale), true);
		// createScaledBitmap may hand back the same object, which must not be recycled.
		if (resized != bitmap) {
			bitmap.recycle();
		}
		return resized;
	}

	/**
	 * 以 JPEG 压缩到不超过 maxSize KB 后保存到 file（不回收 bitmap）
	 */
	public static void compressBitmapAndSave(Bitmap bitmap, int maxSize, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 10 from 100 and stops at 10, even if the result is still over the
		// limit. Sizes are whole KB by integer division, so 102,900 bytes count as 100 KB and pass
		// a limit of 100.
		while (baos.toByteArray().length / 1024 > maxSize && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		try {
			// A write error is logged and not passed on to the caller.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (IOException e) {
			L.e(String.valueOf(e.getMessage()));
		}
	}
}
