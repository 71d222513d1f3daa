/*
 * Wraps android.util.Log at debug and error level, and uses the tag CtripLog when no tag is given.
 */
package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

public class LogUtil {

    private static final String DEFAULT_TAG = "CtripLog";

    public static void d(String msg) {
        // String.valueOf writes a null message as the text "null".
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * The overloads are told apart by type. d(String, Throwable) uses the default tag, while
     * d(String, String) takes its first argument as the tag. A call d("x", null) is ambiguous to
     * the compiler and needs a cast.
     */
    public static void d(String msg, Throwable tr) {
        Log.d(DEFAULT_TAG, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(DEFAULT_TAG, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Writes a trace event, as UBTLogUtil.logTrace.
     */
    public static void logTrace(String key, Map<String, ?> data) {
        UBTLogUtil.logTrace(key, data);
    }
}
