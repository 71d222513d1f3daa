/*
 * Checks that a connectivity broadcast sent through the application reaches NetConnChangeReceiver
 * and updates its static flags. connect installs an active network of the given type in the shadow
 * ConnectivityManager, broadcasts the change and drains the main looper, so the receiver has run
 * before the test reads the flags.
 */
package com.mirazo.sdk.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import ctrip.android.login.LoginTestBase;

/** The receiver declared in the manifest follows connectivity changes into the SDK's wifi flags. */
public class NetConnChangeReceiverTest extends LoginTestBase {

    private static void connect(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper; without idle() the flags would still hold
        // the previous state.
        idle();
    }

    @Test
    public void connectivityChangeSetsTheWifiFlag() {
        Application app = RuntimeEnvironment.getApplication();
        connect(app, ConnectivityManager.TYPE_WIFI);
        assertTrue(NetConnChangeReceiver.netGetted);
        assertTrue(NetConnChangeReceiver.wifi);
        // A second broadcast for a mobile network must turn wifi back off, so the flag follows
        // each change rather than only ever being set.
        connect(app, ConnectivityManager.TYPE_MOBILE);
        assertFalse(NetConnChangeReceiver.wifi);
    }
}
