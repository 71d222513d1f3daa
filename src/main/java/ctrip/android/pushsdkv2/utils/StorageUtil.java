/*
 * Reads the push token from the push SDK's private preferences file. It returns an empty string
 * rather than null when no token is stored.
 */
package ctrip.android.pushsdkv2.utils;

import android.content.Context;

/**
 * Storage of the push SDK. The token is written there by the push service when the device
 * registers (outside this program); "" when the device holds none.
 */
public class StorageUtil {

    private static final String PREFS = "push_sdk_storage";
    private static final String KEY_TOKEN = "push_token";

    public static String getPushToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }
}
