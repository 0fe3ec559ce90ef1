/*
 * Formats the current time by a pattern, and turns a past time into a Chinese "how long ago" text.
 * It accepts a Date, a numeric timestamp or a date-time string.
 */
package com.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtils {

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	/**
	 * Months are fixed at 30 days and a year at 12 such months, so a year here is 360 days.
	 */
	private static final long MONTH = 30 * DAY;
	private static final long YEAR = 12 * MONTH;

	/**
	 * 当前时间按 pattern 格式化
	 */
	public static String getFormatDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * 距现在的时间：刚刚、x分钟前、x小时前、x天前、x个月前、x年前
	 */
	public static String getTimeFormatText(Date date) {
		if (date == null) {
			return null;
		}
		long diff = new Date().getTime() - date.getTime();
		// Each check is strict, and the largest unit that is exceeded is used: 61,000 ms gives
		// "1分钟前", exactly 60,000 ms gives "刚刚", and 350 days give "11个月前". A time in the future
		// gives a negative difference, and so "刚刚".
		if (diff > YEAR) {
			return (diff / YEAR) + "年前";
		}
		if (diff > MONTH) {
			return (diff / MONTH) + "个月前";
		}
		if (diff > DAY) {
			return (diff / DAY) + "天前";
		}
		if (diff > HOUR) {
			return (diff / HOUR) + "小时前";
		}
		if (diff > MINUTE) {
			return (diff / MINUTE) + "分钟前";
		}
		return "刚刚";
	}

	/**
	 * 服务器给的时间（Unix 时间戳秒数，或 "yyyy-MM-dd HH:mm:ss"）显示为距现在的时间；
	 * 读不出的原样返回
	 */
	public static String getTimeFormatText2(String time) {
		if (StringUtils.isEmpty(time)) {
			return "";
		}
		// A digits-only value is read as a timestamp. More than 10 digits are taken as
		// milliseconds and used as they are; 10 or fewer are taken as seconds and multiplied by
		// 1000.
		if (time.matches("\\d+")) {
			long t = Long.parseLong(time);
			return getTimeFormatText(new Date(time.length() > 10 ? t : t * 1000));
		}
		try {
			return getTimeFormatText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
