/*
 * Sends one asynchronous HTTP request per call with OkHttp and hands the outcome back through an
 * Android Handler. The constructor fixes the form fields, URL, handler and message code. run posts
 * the fields as a URL-encoded form, runFile posts them as multipart form data with an optional PNG
 * part, and getRun sends a plain GET that ignores the fields. On a response, the body text is sent
 * as the message obj under handlerWhat. On a transport failure an empty message with what 0 is
 * sent, so a handlerWhat of 0 would make success and failure look the same.
 */
package com.cydadex.inspec.support.utils.http;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtils {
	String url;
	Handler mHandler;
	int handlerWhat;
	HashMap<String, String> mapbody;

	public HttpUtils(HashMap<String, String> body, String url, Handler handler,
			int handlerWhat) {
		this.mapbody = body;
		this.mHandler = handler;
		this.handlerWhat = handlerWhat;
		this.url = url;
	}

	public void run() {
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(40, TimeUnit.SECONDS)//设置连接超时时间
				.writeTimeout(40, TimeUnit.SECONDS)//设置写入超时时间
				.readTimeout(40, TimeUnit.SECONDS)//设置读取超时时间
				.build();
		FormBody.Builder builder = new FormBody.Builder();
		// Keys and values come from two separate walks over the same HashMap. With no change
		// between them, both walks use the same order, so index i pairs each key with its own
		// value.
		ArrayList<String> keyList = testKeySet(mapbody);
		ArrayList<String> valueList = testValues(mapbody);
		for (int i = 0; i < keyList.size(); i++) {
			builder.add(keyList.get(i), valueList.get(i));
		}
		FormBody body = builder.build();
		Request request = new Request.Builder()
				.url(url)//请求的url
				.post(body)
				.build();
		// enqueue returns at once; the callbacks run on OkHttp's background thread, and the
		// Handler moves the result to its own looper thread.
		okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				mHandler.sendEmptyMessage(0);

			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				Message msgs = new Message();
				msgs.what = handlerWhat;
				// string() reads the whole body into memory; it is sent even for error status
				// codes, since only transport failures reach onFailure.
				msgs.obj = response.body().string();
				mHandler.sendMessage(msgs);

			}
		});

	}

	private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

	public void runFile(File file) {
		// Unlike run, this client keeps OkHttp's default 10-second timeouts instead of 40 seconds.
		OkHttpClient okHttpClient = new OkHttpClient();

		MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
		multipartBodyBuilder.setType(MultipartBody.FORM);
		ArrayList<String> keyList = testKeySet(mapbody);
		ArrayList<String> valueList = testValues(mapbody);
		for (int i = 0; i < keyList.size(); i++) {
			multipartBodyBuilder.addFormDataPart(keyList.get(i), valueList.get(i));
		}
		if (file != null) {
			// The file is sent under the field name photo with its own file name and is always
			// labeled image/png, whatever its real format.
			multipartBodyBuilder.addFormDataPart("photo",file.getName(),RequestBody.create(MEDIA_TYPE_PNG, file));
		}
		RequestBody requestBody = multipartBodyBuilder.build();

		Request request = new Request.Builder()
				.url(url)//请求的url
				.post(requestBody)
				.build();
		okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				mHandler.sendEmptyMessage(0);

			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				Message msgs = new Message();
				msgs.what = handlerWhat;
				msgs.obj = response.body().string();
				mHandler.sendMessage(msgs);

			}
		});

	}

	public void getRun() {
		// mapbody is not sent; any parameters must already be in the URL.
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.get()
				.url(url)
				.build();
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				Message msgs = new Message();
				msgs.what = handlerWhat;
				msgs.obj = response.body().string();
				mHandler.sendMessage(msgs);
			}
		});
	}

	/**
	 * Copies the keys in map iteration order; an empty map gives an empty list.
	 */
	public ArrayList<String> testKeySet(Map<String, String> map) {
		ArrayList<String> list = new ArrayList<String>();
		for (String key : map.keySet()){
			list.add(key);
		}
		return list;
	}

	public ArrayList<String> testValues(Map<String, String> map) {
		ArrayList<String> list = new ArrayList<String>();
		for (String values : map.values()){
			list.add(values);
		}
		return list;
	}


}
