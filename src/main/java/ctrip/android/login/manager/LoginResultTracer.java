/*
 * Collects key/value pairs about one login outcome in a single static map shared by all callers,
 * and logs a copy of them under a trace name, optionally emptying the map for the next outcome.
 */
package ctrip.android.login.manager;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the values of one login outcome and writes them as traces.
 */
public class LoginResultTracer {
    private static final Map<String, Object> values = new HashMap<String, Object>();

    public static synchronized void putValue(String key, Object value) {
        values.put(key, value);
    }

    /** Writes the collected values under traceName; clear starts a new collection after it. */
    public static synchronized void putFlag(String traceName, boolean clear) {
        // A copy is logged, so a later clear or putValue never changes the map already handed to
        // the trace.
        LogUtil.logTrace(traceName, new HashMap<String, Object>(values));
        if (clear) {
            values.clear();
        }
    }
}
