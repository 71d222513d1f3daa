/*
 * Stores and reads login values in one private SharedPreferences file, reached through a single
 * lazily created instance. Every read and write first checks that the preferences exist; reads
 * fall back to an empty string, and writes are skipped.
 */
package ctrip.android.login.manager;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class UserInfoStorage {
    private static UserInfoStorage sInstance = null;
    private SharedPreferences preferences = null;
    private Context context = null;


    /**
     * Keeps the application context, not the caller's, so holding the instance does not pin an
     * activity. Preferences stay null if that context is null.
     */
    private UserInfoStorage(Context context) {
        this.context = context.getApplicationContext();
        if (this.context != null)
            this.preferences = this.context.getSharedPreferences("ctrip.business.usersettings",
                    Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static UserInfoStorage getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserInfoStorage(context);
        }
        return sInstance;
    }

    /**
     * Accepts Boolean, String, Float, Integer and Long; any other type, null included, stores
     * nothing.
     */
    public void putValue(String key, Object value) {
        saveValue(key, value);
    }

    public String getString(String key) {
        String value = "";
        if (preferences != null) {
            value = preferences.getString(key, "");
        }
        return value;
    }

    public String getAuthTicket() {
        String token = "";
        if (preferences != null) {
            token = preferences.getString("auth_ticket", "");
        }
        return token;
    }

    /**
     * A missing preferences instance is reported as a trace event before the empty result is
     * returned.
     */
    public String getUserModelCache() {
        if (preferences == null) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("reason", "null sharepref instance");
            CtripActionLogUtil.logTrace("o_login_restoreLoginStatus", map);
        }
        String token = "";
        if (preferences != null) {
            token = preferences.getString("OPTION_USERMODEL_CACHE", "");
        }
        return token;
    }

    //=========================================private=============================================
    private void saveValue(String key, Object value) {
        // A null or empty key, or missing preferences, makes the write a no-op.
        if (preferences == null || StringUtil.emptyOrNull(key)) {
            return;
        }

        SharedPreferences.Editor edit = preferences.edit();
        if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        }
        // commit writes synchronously. For an unsupported value type it commits an editor with no
        // changes.
        edit.commit();
    }
}
