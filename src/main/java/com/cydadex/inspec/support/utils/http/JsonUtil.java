/*
 * Signs requests to endpoints that need no login. sign is the MD5 of the log field plus the
 * current time to the second, and t is that same second as a millisecond timestamp. The form is
 * then posted asynchronously through HttpUtils. The caller's map is changed in place.
 */
package com.cydadex.inspec.support.utils.http;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.cydadex.inspec.support.utils.Md5Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 *类说明：不需要登录的接口调用这个类
 */

public class JsonUtil {
	Context mContext;
	String log = "ewpc";
	Gson mGson;

	public JsonUtil(Context context) {
		mGson = new Gson();
		this.mContext = context;
	}

	public void runPost(String url, Handler hand, int word, HashMap<String, String> body) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String dateString = simpleDateFormat.format(date);
		String md5String = Md5Utils.stringMD5(
				log + dateString);
		Long t = null;
		try {
			t = simpleDateFormat.parse(dateString).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		body.put("sign", md5String);
		// Appending "" turns the Long into decimal text for the form field.
		body.put("t", t + "");
		HttpUtils http = new HttpUtils(body, url,hand, word);
		http.run();

	}
}
