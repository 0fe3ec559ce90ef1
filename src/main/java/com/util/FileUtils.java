/*
 * Picks the app's cache directory and makes named subdirectories in it. The external directory is
 * used when storage is mounted and the external path is available; otherwise the internal one is
 * used.
 */
package com.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 应用的缓存目录：有外部存储时用外部缓存目录，否则用内部缓存目录
	 */
	public static File getDiskCacheDir(Context context) {
		// getExternalCacheDir can give null even when media is mounted, hence the second check
		// before using it.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null) {
			return context.getExternalCacheDir();
		}
		return context.getCacheDir();
	}

	/**
	 * 缓存目录下的 uniqueName 子目录（不存在时创建）
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File dir = new File(getDiskCacheDir(context), uniqueName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
