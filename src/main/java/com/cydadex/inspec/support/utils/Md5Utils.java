/*
 * Hashes the input's UTF-8 bytes with MD5 into 32 lowercase hex characters; any exception, a null
 * input included, yields "".
 */
package com.cydadex.inspec.support.utils;

import java.security.MessageDigest;

/**
 *类说明：MD5 签名
 */

public class Md5Utils {

	public static String stringMD5(String input) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a negative byte such as -1 into 255, printed as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
