/*
 * Keeps one static map from lower-cased host to BusObject, locked on the map itself so
 * registration and lookup can run on different threads. A caller's key is cut at its first slash
 * to find the host. The whole key, not just the rest, is then passed to the object's job.
 * Registering also calls onBundleCreate on the object.
 */
package ctrip.android.bus;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

/**
 * Routes a key "host/name" to the BusObject registered for that host. A host that is not
 * registered answers null.
 */
public class Bus {

    private static final HashMap<String, BusObject> busObjects = new HashMap<String, BusObject>();

    public static void register(BusObject busObject) {
        synchronized (busObjects) {
            // Lower-casing with a fixed locale makes lookup case-insensitive whatever the device
            // language. A second object with the same host replaces the first.
            busObjects.put(busObject.getHost().toLowerCase(Locale.US), busObject);
        }
        // Called outside the lock, after the object can be found, so its setup may itself call
        // into the Bus. It runs on every register call, including one that replaces an earlier
        // object.
        busObject.onBundleCreate();
    }

    private static BusObject findBusObject(String bizName) {
        if (bizName == null) {
            return null;
        }
        int slash = bizName.indexOf('/');
        // For "Login/getUser" the host is "login". A key with no slash is used whole, so "login"
        // also finds the login object.
        String host = (slash < 0 ? bizName : bizName.substring(0, slash)).toLowerCase(Locale.US);
        synchronized (busObjects) {
            return busObjects.get(host);
        }
    }

    public static Object callData(Context context, String bizName, Object... param) {
        BusObject busObject = findBusObject(bizName);
        if (busObject == null) {
            // A missing host returns null, which callers cannot tell apart from a job that
            // answered null.
            return null;
        }
        return busObject.doDataJob(context, bizName, param);
    }

    /** An unregistered host reports "fail" to the listener. */
    public static void asyncCallData(Context context, String bizName, BusObject.AsyncCallResultListener resultListener, Object... param) {
        BusObject busObject = findBusObject(bizName);
        if (busObject == null) {
            // The listener may be null; then an unknown host is silently ignored.
            if (resultListener != null) {
                resultListener.asyncCallResult("fail");
            }
            return;
        }
        busObject.doAsyncDataJob(context, bizName, resultListener, param);
    }
}
