/*
 * One static debounce is shared by every caller of isFastDoubleClick.
 */
package ctrip.business.util;

import android.os.SystemClock;

/**
 * Debounce for click handlers: a click within 500 ms of the previous accepted one is a double
 * click.
 */
public class CheckDoubleClick {

    private static final long INTERVAL = 500;
    /**
     * Starting at -INTERVAL accepts the first call even when elapsedRealtime is still below 500.
     */
    private static long lastClickTime = -INTERVAL;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move lastClickTime. Taps every 300 ms are therefore accepted
        // at 0, 600, 1200 and so on.
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
