/*
 * Tells whether a string is null or contains only whitespace.
 */
package com.daltavio.luyou.common;

public class StringUtil {

	/**
	 * 字符串是否为空(null或只有空白)
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

}
