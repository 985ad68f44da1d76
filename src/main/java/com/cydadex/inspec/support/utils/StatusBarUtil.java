/*
 * Two helpers that change the status bar of an activity's window, each choosing its path by SDK
 * level.
 */
package com.cydadex.inspec.support.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 *类说明：沉浸式状态栏
 */

public class StatusBarUtil {

	public static void transparencyBar(Activity activity) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop the bar is made transparent by colour: the translucent flag is cleared
			// and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which setStatusBarColor needs to take
			// effect, and the layout flags let content draw under the bar.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// KitKat has no setStatusBarColor, so it only gets the system's translucent bar; older
			// versions are left unchanged.
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 状态栏黑色字体，返回 1 表示已设置
	 */
	public static int StatusBarLightMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			// OR-ing keeps the flags transparencyBar set; below Android 6.0 the light flag does
			// not exist, and 0 is returned.
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			return 1;
		}
		return 0;
	}
}
