/*
 * put and get share one private preferences file. put stores any value as its toString text.
 */
package ctrip.foundation.sp;

import android.content.Context;
import android.content.SharedPreferences;


/**
 * Key-value settings kept in one SharedPreferences file, as strings; get returns the default when
 * the key is absent.
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "ctrip_foundation_sp";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // apply writes to disk in the background. A null value is passed as a null string, which
        // the Editor treats as removing the key.
        prefs(context).edit().putString(key, value == null ? null : value.toString()).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(key)) {
            return defaultValue;
        }
        // The value comes back as put stored it, a String, so put 5 then get gives "5" rather than
        // an Integer. The default is returned unchanged, in its own type.
        return sp.getAll().get(key);
    }
}
