/*
 * Formats a timestamp in seconds with a caller-given pattern; the value is multiplied by 1000
 * because Date takes milliseconds.
 */
package com.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	/**
	 * Unix 时间戳（秒）按 pattern 格式化
	 */
	public static String getDateStringForLongFormUnix(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time * 1000));
	}
}
