/*
 * Thin wrappers over android.util.Log; String.valueOf logs a null message as the text "null".
 */
package com.ctrip.ubt.mobile.util;

import android.util.Log;

public class LogCatUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
