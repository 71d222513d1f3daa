/*
 * Log wrappers that print only while QConfig.PRINT_LOG is on; e() always uses the fixed tag below.
 */
package com.mirazo.sdk.utils;

import android.util.Log;

import com.mirazo.sdk.common.QConfig;

public class QLog {
	private static final String TAG = "QAuthSDK";

	public static void d(String tag, String msg) {
		if (QConfig.PRINT_LOG) {
			Log.d(tag, msg);
		}
	}

	public static void e(Throwable e) {
		if (QConfig.PRINT_LOG) {
			// String.valueOf turns a null message into the text null, so Log.e still gets a
			// string.
			Log.e(TAG, String.valueOf(e.getMessage()), e);
		}
	}
}
