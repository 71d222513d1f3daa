package ctrip.business.ubt;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Action, page and trace logging for analytics. Each event is written as one line to the
 * Android log (tag "CtripActionLog").
 */
public class CtripActionLogUtil {

    private static final String TAG = "CtripActionLog";

    private static String text(Map<String, ?> data) {
        return data == null ? "{}" : data.toString();
    }

    public static void logCode(String code) {
        logCode(code, null);
    }

    public static void logCode(String code, Map<String, ?> data) {
        Log.i(TAG, "code " + code + " " + text(data));
    }

    public static void logPage(String pageCode, Map<String, ?> data) {
        Log.i(TAG, "page " + pageCode + " " + text(data));
    }

    public static void logTrace(String key, Map<String, ?> data) {
        Log.i(TAG, "trace " + key + " " + text(data));
    }

    /**
     * Called when the login state changes: writes the environment (the app package) that the
     * events after it belong to.
     */
    public static void setUBTInitEnv(Application application) {
        Log.i(TAG, "env " + (application == null ? "null" : application.getPackageName()));
    }
}
