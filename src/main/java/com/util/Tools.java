/*
 * Turns a path that begins with AppConstants.FILE_SCHEME into a plain file path by cutting off
 * that prefix.
 */
package com.util;

import app.zenronia.teme.AppConstants;

/**
 * 杂项工具
 */
public class Tools {

	/**
	 * 去掉 "file://" 前缀，得到文件系统路径；其他路径原样返回
	 */
	public static String getRealPath(String path) {
		// A null path comes back as null.
		if (path != null && path.startsWith(AppConstants.FILE_SCHEME)) {
			return path.substring(AppConstants.FILE_SCHEME.length());
		}
		return path;
	}
}
