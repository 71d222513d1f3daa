/*
 * Debug printing to logcat under one tag, gated by the same FileLog.openLog switch as the file
 * log.
 */
package com.valledex.quickverify.sdk.utls;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "QuickVerify";

	/** Printed only while the log is switched on (SzywQuickVerifyApi.setOpenLog). */
	public static void debug(String msg) {
		if (FileLog.openLog) {
			Log.d(TAG, msg);
		}
	}
}
