/*
 * Shows one short toast at a time: the previous one is cancelled first, so quick calls replace
 * each other instead of queuing.
 */
package com.cydadex.inspec.support.utils;

import android.content.Context;
import android.widget.Toast;

/**
 *类说明：短提示
 */

public class ToasUtils {
	private static Toast toast;

	public static void showToast(Context context, String msg) {
		if (context == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		// The application context keeps the static toast from holding on to an activity.
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
