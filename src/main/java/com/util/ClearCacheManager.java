/*
 * Deletes cache contents, and measures and formats their size. Both cleaning methods go through
 * one recursive delete that empties a directory but keeps the directory itself. getFolderSize sums
 * file lengths recursively, and getFormatSize turns such a byte count into a short text.
 */
package com.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除
 */
public class ClearCacheManager {

	/**
	 * 清除外部缓存目录（/mnt/sdcard/Android/data/包名/cache）下的内容
	 */
	public static void cleanExternalCache(Context context) {
		// When external storage is not mounted, nothing is deleted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * 清除自定义路径下的文件
	 */
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	private static void deleteFilesByDirectory(File directory) {
		// Anything that is null, missing or not a directory is ignored.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					// Children are emptied first, because File.delete does not remove a directory
					// that still has entries.
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}

	/**
	 * 文件夹大小（字节）
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] fileList = file.listFiles();
		// listFiles gives null for a plain file or an unreadable path, so such a file counts as 0
		// bytes here.
		for (int i = 0; fileList != null && i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}

	/**
	 * 格式化大小：B、KB、MB、GB
	 */
	public static String getFormatSize(double size) {
		// Each unit is 1024 of the one below. For example, 500 gives "500B", 1536 gives "1.50KB"
		// and 1048576 gives "1.00MB", while 0 gives "0K".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size == 0 ? "0K" : (long) size + "B";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Two decimals, rounded half up.
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
