/*
 * Guards requests that need a login. When the stored login flag is false, it shows a login toast
 * and sends nothing. Otherwise it adds a signature and the user id to the form fields and hands
 * them to HttpUtils. runPost posts a plain form and runImagePost posts a multipart form with a
 * file. The caller's body map is changed in place.
 */
package com.cydadex.inspec.support.utils.http;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.Md5Utils;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.ToasUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 *类说明：需要登录，然后加密才调用这个类
 */

public class JsonLoginUtils {
	Context mContext;
	String log = "ewpc";
	Gson mGson;
	 SharedPreferencesUtils sp;

	public JsonLoginUtils(Context context) {
		mGson = new Gson();
		this.mContext = context;
		sp=new SharedPreferencesUtils(mContext);
	}

	public void runPost(final String url, final Handler hand, final int word, final HashMap<String, String> body) {
		// On the not-logged-in branch, the Context is cast to BaseActivity to close its loading
		// dialog; any failure there is swallowed, so other callers get just the toast.
		if (!sp.getBooParam(Constants.ISLOGIN,false)){
			ToasUtils.showToast(mContext,"请先登录");
			try{
				BaseActivity ac = (BaseActivity) mContext;
				ac.dismissLoadingDialog();
			}catch (Exception e){
			}
		}else {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date(System.currentTimeMillis());
			String dateString = simpleDateFormat.format(date);
			String user_id=sp.getStringParam(Constants.USERID, "");
			String flag=sp.getStringParam(Constants.FLAG, "");
			// The hash input joins user id, the log field, the stored flag and the current time to
			// the second, with no separators.
			String md5String = Md5Utils.stringMD5(
					user_id + log + flag + dateString);
			// Parsing the formatted string again drops the milliseconds, so t is the current time
			// rounded down to the whole second.
			Long t = null;
			try {
				t = simpleDateFormat.parse(dateString).getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A 13-digit millisecond value gives a len of 13.
			int len = String.valueOf(t).length();
			// The sign is the MD5 hex, then t, then the flag, then len, all joined without
			// separators.
			String sign = md5String + t + flag + len;
			body.put("sign", sign);
			body.put("userid",sp.getStringParam(Constants.USERID, ""));
			HttpUtils http = new HttpUtils(body, url,hand, word);
			http.run();
		}

	}

	public void runImagePost(final String url, final Handler hand, final int word,
							 final HashMap<String, String> body,final File image) {
		// Unlike runPost, this branch does not close the loading dialog.
		if (!sp.getBooParam(Constants.ISLOGIN,false)){
			ToasUtils.showToast(mContext,"请先登录");
		}else {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date(System.currentTimeMillis());
			String dateString = simpleDateFormat.format(date);
			String md5String = Md5Utils.stringMD5(
					sp.getStringParam(Constants.USERID, "") + log + sp.getStringParam(Constants.FLAG, "") + dateString);
			Long t = null;
			try {
				t = simpleDateFormat.parse(dateString).getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
			int len = String.valueOf(t).length();
			String sign = md5String + t +  sp.getStringParam(Constants.FLAG, "")+ len;
			body.put("sign", sign);
			body.put("userid",sp.getStringParam(Constants.USERID, ""));
			HttpUtils http = new HttpUtils(body, url,hand, word);
			// A null image sends the form fields without a photo part.
			http.runFile(image);
		}

	}
}
