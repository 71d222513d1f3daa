/*
 * Two static helpers that share no state: a toast that can be shown from any thread, and a fresh
 * random request id.
 */
package ctrip.android.basebusiness.utils;

import android.os.Looper;
import android.widget.Toast;

import java.util.UUID;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CommonUtil {

    /** Shows a short toast; may be called from any thread. */
    public static void showToast(final String message) {
        // A null message, or no application context, shows nothing and posts nothing.
        if (message == null || FoundationContextHolder.getContext() == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FoundationContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is made at once. Any other thread hands it to the UI
        // thread, where the context is read again.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            ThreadUtils.runOnUiThread(show);
        }
    }

    /**
     * A random UUID in its 36-character text form, new on every call.
     */
    public static String getRequestUUID() {
        return UUID.randomUUID().toString();
    }
}
