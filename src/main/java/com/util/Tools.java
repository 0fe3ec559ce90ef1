package com.util;

/**
 * 杂项工具
 */
public class Tools {

	/**
	 * 去掉 "file://" 前缀，得到文件系统路径；其他路径原样返回
	 */
	public static String getRealPath(String path) {
		if (path != null && path.startsWith("file://")) {
			return path.substring("file://".length());
		}
		return path;
	}
}
