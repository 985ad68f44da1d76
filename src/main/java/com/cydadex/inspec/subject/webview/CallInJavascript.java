/*
 * Bridge object that page JavaScript can call through msgShow; empty or null messages return
 * immediately.
 */
package com.cydadex.inspec.subject.webview;

import android.webkit.JavascriptInterface;

//定义在js中被调用的类
public class CallInJavascript {
	/** 
	 * js直接交互，返回的字段已json字符串
	 */
	@JavascriptInterface
	public void msgShow(String jsMsg){
		if (jsMsg==null||jsMsg.equals("")) {
			return;
		}
	}
}
