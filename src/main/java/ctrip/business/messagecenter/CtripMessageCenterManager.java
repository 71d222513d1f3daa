/*
 * A single shared instance whose forced-update request does nothing but write an info log entry.
 */
package ctrip.business.messagecenter;

import android.util.Log;

/**
 * The app's message centre. Its messages belong to the message-centre module and server, which
 * are not part of this program: with no message centre, a forced update has nothing to fetch
 * and only writes that it was asked for.
 */
public class CtripMessageCenterManager {

    private static final CtripMessageCenterManager INSTANCE = new CtripMessageCenterManager();

    public static CtripMessageCenterManager getInstance() {
        return INSTANCE;
    }

    public void foreceUpdateMsgCenter() {
        // Nothing is fetched or scheduled, so callers get no result and can call this any number
        // of times.
        Log.i("CtripMessageCenter", "forced update requested; no message centre in this program");
    }
}
