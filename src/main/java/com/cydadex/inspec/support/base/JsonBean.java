/*
 * Plain data holder with public sign and t string fields.
 */
package com.cydadex.inspec.support.base;

public class JsonBean {
	public String sign;//签名
	public String t;//时间戳
}
