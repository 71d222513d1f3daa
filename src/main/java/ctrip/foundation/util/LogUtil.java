package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

public class LogUtil {

    private static final String DEFAULT_TAG = "CtripLog";
    private static final String TRACE_TAG = "CtripTrace";

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg, Throwable tr) {
        Log.d(DEFAULT_TAG, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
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
     * Writes a trace event: its key and its fields as one log line.
     */
    public static void logTrace(String key, Map<String, ?> data) {
        Log.i(TRACE_TAG, key + " " + (data == null ? "{}" : data.toString()));
    }
}
