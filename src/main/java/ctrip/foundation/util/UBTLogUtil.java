/*
 * The three event kinds differ only in the word that opens the log line.
 */
package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

/**
 * User-behaviour tracking: each event is written as one log line (tag "UBT").
 */
public class UBTLogUtil {

    private static final String TAG = "UBT";

    public static void logTrace(String key, Map<String, ?> data) {
        // A null map is written as {}, otherwise as the map's toString. For example: trace
        // o_login_trace {uid=u1}.
        Log.i(TAG, "trace " + key + " " + (data == null ? "{}" : data.toString()));
    }

    public static void logAction(String code, Map<String, ?> data) {
        Log.i(TAG, "action " + code + " " + (data == null ? "{}" : data.toString()));
    }

    public static void logPageView(String pageCode, Map<String, ?> data) {
        Log.i(TAG, "page " + pageCode + " " + (data == null ? "{}" : data.toString()));
    }
}
