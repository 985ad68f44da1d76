/*
 * Static helpers that open phone-related system screens (dialer, SMS composer), read telephony
 * identifiers, make video thumbnails and run an image pick-or-capture flow. The image flow starts
 * at chooseImage. On Android M and later it checks the storage and camera permissions, then either
 * asks for the missing ones or goes straight to selectFile; earlier versions go straight to
 * selectFile. selectFile wraps a gallery pick in a chooser that also offers a camera capture.
 * Building the camera intent stores the target file in the shared static path field. The context
 * passed to the flow must be an Activity, since it is cast to one.
 */
package com.cydadex.inspec.support.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.system.MyApplication;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 和手机有关的简单工具类
 */
public class PhoneUtil {


	/**
	 * Opens the dialer with the number filled in through a tel: URI; ACTION_DIAL does not place
	 * the call itself.
	 */
	public static void Dial(Context context, String number) {
		Uri uri = Uri.parse("tel:" + number);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(intent);
	}

	/**
	 * Opens the dialer screen with no number by firing ACTION_CALL_BUTTON.
	 */
	public static void Dial(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL_BUTTON);
        context.startActivity(intent);
    }

	/**
	 * Opens the SMS composer with the body filled in and no recipient; the SMS app is picked by
	 * its MIME type.
	 */
	public static void Message(Context context,String smsContent) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", smsContent);
		intent.setType("vnd.android-dir/mms-sms");
		context.startActivity(intent);
	}

	/**
	 * Opens the SMS app addressed to the number through an smsto: URI, with the body filled in.
	 */
	public static void SendMessage(Context context,String number,String SmsBody) {
		Uri smsToUri = Uri.parse("smsto:" + number);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", SmsBody);
		context.startActivity(intent); // 启动Activity
	}


	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Any exception from the telephony service, such as a SecurityException when the
		// phone-state permission is not granted, becomes an empty string.
		try {
			return tm.getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Uses the application-wide context held in MyApplication, so callers without a Context can
	 * still read the ID.
	 */
	public static String getDeviceId() {
		return getDeviceId(MyApplication.mContext);
	}
	/** 获取手机号码 **/
	public static  String getPhoneNum(Context context){
		TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	/**
	 * 获取视频缩略图
	 */
	public static SoftReference<Bitmap> getVideoThumbnail(String filePath,int kind){
		// The SoftReference lets the garbage collector reclaim the bitmap under memory pressure,
		// so callers must check get() for null; createVideoThumbnail can also return null on its
		// own.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		return new SoftReference<>(bitmap);
	}

	/**
	 * 动态权限申请，缺少权限时先申请，否则直接选择文件
	 */
	private static void requestPermissionsAndStartWork(Context mContex) {
		ArrayList<String> needPermissions = new ArrayList<>();
		String[] BASE_PERMISSIONS = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA,
		};
		// Collects only the permissions not yet granted, so the system dialog asks only for what
		// is missing.
		for (int i = 0; i < BASE_PERMISSIONS.length; i++) {
			int checkPermission = ContextCompat.checkSelfPermission(mContex, BASE_PERMISSIONS[i]);
			if (checkPermission != PackageManager.PERMISSION_GRANTED) {
				needPermissions.add(BASE_PERMISSIONS[i]);
			}
		}

		// With nothing missing the picker opens at once; otherwise the picker is not opened here,
		// and the permission result goes to the Activity under REQUEST_CODE_CHOOSE_IMAGE_CALL.
		if (needPermissions.size() == 0) {
			selectFile(mContex);
		} else {
			String[] permissions = needPermissions.toArray(new String[needPermissions.size()]);
			// 申请权限
			((Activity) mContex).requestPermissions(permissions, Constants.REQUEST_CODE_CHOOSE_IMAGE_CALL);
		}
	}
	/**
	 * 选择文件（图库或相机）
	 */
	@SuppressWarnings("unchecked")
	public static void selectFile(Context context) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_PICK);
		i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
		//文件资料源：图片
		i.setType("image/*");
		// The camera intent goes in EXTRA_INITIAL_INTENTS and the gallery pick in EXTRA_INTENT, so
		// the chooser lists both camera and gallery apps.
		Intent chooserIntent = createChooserIntent(createCameraIntent());
		chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择文件");
		((Activity)context).startActivityForResult(chooserIntent, Constants.REQUEST_CODE_CHOOSE_IMAGE);
	}
	/**
	 * Absolute path of the file the latest camera intent told the camera to write. Each selectFile
	 * call overwrites it, even when the user then picks from the gallery.
	 */
	public static String path;
	/**
	 * 创建相机拍摄的intent
	 * @return
	 */
	private static Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// Photos go in a browser-photos folder under the public DCIM directory; mkdirs just
		// returns false if the folder already exists.
		File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
		cameraDataDir.mkdirs();
		// Naming by the current milliseconds, as in <millis>.jpg, keeps each capture from
		// overwriting the one before.
		String mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator +
				System.currentTimeMillis() + ".jpg";
		PhoneUtil.path =mCameraFilePath;
		Log.i("==yt==",""+Uri.fromFile(new File(mCameraFilePath)));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
		return cameraIntent;
	}
	/**
	 * 创建选择器intent
	 * @param intents
	 * @return
	 */
	private static Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		return chooser;
	}
	
	
	public static void chooseImage(Context mContext){
		// Runtime permission checks exist only from API 23 (M); older devices grant manifest
		// permissions at install, so the picker opens directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissionsAndStartWork(mContext);
		} else {
			selectFile(mContext);
		}
	}

}
