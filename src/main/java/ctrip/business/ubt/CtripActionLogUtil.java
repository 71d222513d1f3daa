/*
 * Forwards each call to UBTLogUtil with its code or key and data map unchanged, so every event
 * ends up as a UBT log line. The one-argument logCode passes a null map, which UBTLogUtil writes
 * as {}.
 */
package ctrip.business.ubt;

import android.app.Application;
import android.util.Log;

import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

/**
 * Action, page and trace logging for analytics, written through UBTLogUtil.
 */
public class CtripActionLogUtil {

    public static void logCode(String code) {
        UBTLogUtil.logAction(code, null);
    }

    public static void logCode(String code, Map<String, ?> data) {
        UBTLogUtil.logAction(code, data);
    }

    public static void logPage(String pageCode, Map<String, ?> data) {
        UBTLogUtil.logPageView(pageCode, data);
    }

    public static void logTrace(String key, Map<String, ?> data) {
        UBTLogUtil.logTrace(key, data);
    }

    /**
     * Called when the login state changes: writes the environment (the app package) that the
     * events after it belong to.
     */
    public static void setUBTInitEnv(Application application) {
        // A null application is logged as "env null" rather than throwing.
        Log.i("UBT", "env " + (application == null ? "null" : application.getPackageName()));
    }
}
