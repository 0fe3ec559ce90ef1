/*
 * Null-tolerant list helpers: a null list counts as size 0 and as empty.
 */
package com.util;

import java.util.List;

/**
 * List 工具
 */
public class ListUtils {

	/**
	 * 大小，null 为 0
	 */
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}

	/**
	 * null 或没有元素
	 */
	public static <V> boolean isEmpty(List<V> sourceList) {
		return sourceList == null || sourceList.size() == 0;
	}
}
