package com.velviria.soft.happy.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null 或 "" 时为 true
	 */
	public static boolean isEmptyOrNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 非 null 且非 "" 时为 true
	 */
	public static boolean isNotEmpty(String str) {
		return !isEmptyOrNull(str);
	}
}
