/*
 * Reads and writes agent values as strings in the app's private SharedPreferences file named by
 * STORE; the long getter parses what the string setter stored.
 */
package com.ctrip.ubt.a.c;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

/**
 * The agent's stored values (session id and sequence), kept under the key the caller gives, as given.
 */
public class a {
    private static final String STORE = "ubt_mobile_store";

    private static SharedPreferences store() {
        return FoundationContextHolder.getContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static long a(String key, long defaultValue) {
        String value = store().getString(key, null);
        // An absent key gives the default, and a stored "17" reads back as 17.
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public static void a(String key, String value) {
        store().edit().putString(key, value).commit();
    }
}
