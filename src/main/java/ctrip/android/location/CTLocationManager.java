/*
 * Process-wide singleton that answers every locating request with a NotEnabled failure posted to
 * the main looper. The posted Runnable doubles as the cancel token, so cancelling simply removes
 * it from the queue.
 */
package ctrip.android.location;

import android.os.Handler;
import android.os.Looper;

/**
 * Locating. Fixes come from the app's location module, which is not part of this program: with
 * no location provider, every request ends with onLocationFail(NotEnabled), delivered on the main
 * thread after the call returns. The returned token cancels a request not yet delivered.
 */
public class CTLocationManager {

    private static final CTLocationManager INSTANCE = new CTLocationManager();
    /**
     * Bound to the main looper, so the listener runs on the UI thread whichever thread calls
     * startLocating.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CTLocationManager getInstance() {
        return INSTANCE;
    }

    /**
     * timeoutMillis and needCtripCity are not read. The failure arrives on a later turn of the
     * main loop, never inside this call, even when the call is made on the main thread.
     */
    public Object startLocating(int timeoutMillis, final CTLocationListener listener, boolean needCtripCity) {
        Runnable token = new Runnable() {
            @Override
            public void run() {
                listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
            }
        };
        handler.post(token);
        return token;
    }

    /**
     * A null or foreign token fails the instanceof check and is ignored; a token that was already
     * delivered has nothing left to remove.
     */
    public void cancelLocating(Object token) {
        if (token instanceof Runnable) {
            handler.removeCallbacks((Runnable) token);
        }
    }
}
