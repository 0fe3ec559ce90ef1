package com.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexTool {

	/**
	 * 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字
	 */
	public static boolean regexPhoneNumber(String number) {
		return number != null && Pattern.matches("^1[3-9]\\d{9}$", number);
	}
}
