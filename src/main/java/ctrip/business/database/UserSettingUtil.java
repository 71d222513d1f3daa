/*
 * Reads single user settings by key from private shared preferences, using the application context
 * held by FoundationContextHolder.
 */
package ctrip.business.database;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

/**
 * The user's settings: the "ctrip.business.usersettings" preferences, the same store the login
 * module's UserInfoStorage writes.
 */
public class UserSettingUtil {

    /** The password-reset counter of the day, stored as "yyyyMMddHHmmss,count". */
    public static final String OPTION_GET_PWD_COUNT = "OPTION_GET_PWD_COUNT";

    private static final String PREFS = "ctrip.business.usersettings";

    /**
     * The stored value, or "" when the setting was never written.
     */
    public static String getUserSetting(String key) {
        // The preferences are opened on every call, and a key missing from the store yields the
        // empty default.
        return FoundationContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(key, "");
    }
}
