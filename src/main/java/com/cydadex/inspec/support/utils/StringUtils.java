/*
 * Reports true for null or a zero-length string, through TextUtils.isEmpty.
 */
package com.cydadex.inspec.support.utils;

import android.text.TextUtils;

/**
 *类说明：字符串工具
 */

public class StringUtils {

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}
}
