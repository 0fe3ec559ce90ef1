/*
 * Sets up the shared universal-image-loader instance once and hands out four display option sets.
 * Each set is built on first request and then reused from a static field. initImageLoader must run
 * before images are displayed; the option getters do not depend on it. The big-image set leaves
 * out memory caching and decodes in ARGB_8888, while the other three cache in memory and on disk
 * and use RGB_565.
 */
package com.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenronia.TeMe.R;

/**
 * 图片加载（universal-image-loader）的初始化与各种显示配置
 */
public class ImageLoaderManager {

	/**
	 * The getters build these without locking, so two threads may each build one set at once; the
	 * two are equivalent, so either result serves.
	 */
	private static DisplayImageOptions displayImageOptions;
	private static DisplayImageOptions displayImageOptionsWithoutLoadingImage;
	private static DisplayImageOptions headPortraitDisplayImageOptions;
	private static DisplayImageOptions displayBigImageOptionsOfProgress;

	/**
	 * 应用启动时初始化 ImageLoader（内存缓存 + 应用缓存目录下的磁盘缓存）
	 */
	public static void initImageLoader(Context context) {
		// The guard lets this run from every start path; the first configuration stays in effect.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	/**
	 * 一般图片：加载中、空地址、失败都显示默认图
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		if (displayImageOptions == null) {
			// RGB_565 uses two bytes per pixel against four for ARGB_8888, which halves bitmap
			// memory but drops alpha.
			displayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.util_default_image)
					.showImageForEmptyUri(R.drawable.util_default_image)
					.showImageOnFail(R.drawable.util_image_load_failed)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return displayImageOptions;
	}

	/**
	 * 横幅、封面等：加载中保留原图，不先换成默认图
	 */
	public static DisplayImageOptions getDisplayImageOptionsWithoutLoadingImage() {
		if (displayImageOptionsWithoutLoadingImage == null) {
			displayImageOptionsWithoutLoadingImage = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.util_default_image)
					.showImageOnFail(R.drawable.util_image_load_failed)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return displayImageOptionsWithoutLoadingImage;
	}

	/**
	 * 头像：默认头像
	 */
	public static DisplayImageOptions getHeadPortraitDisplayImageOptions() {
		if (headPortraitDisplayImageOptions == null) {
			headPortraitDisplayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.util_default_head_portrait)
					.showImageForEmptyUri(R.drawable.util_default_head_portrait)
					.showImageOnFail(R.drawable.util_default_head_portrait)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return headPortraitDisplayImageOptions;
	}

	/**
	 * 大图（配合加载进度）：先清空 view，解码到 view 的尺寸
	 */
	public static DisplayImageOptions getDisplayBigImageOptionsOfProgress() {
		if (displayBigImageOptionsOfProgress == null) {
			// resetViewBeforeLoading keeps a reused view from showing its previous picture while
			// loading. EXACTLY scales down to the view's size, and without a memory cache these
			// large bitmaps are not held in RAM.
			displayBigImageOptionsOfProgress = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.util_default_image)
					.showImageOnFail(R.drawable.util_image_load_failed)
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
		return displayBigImageOptionsOfProgress;
	}
}
