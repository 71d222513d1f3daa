// Stand-in for the QQ, Baidu, Alipay and Meizu sign-in SDKs (none can be had here), one class for
// the four, as the program only asks each for an authorisation. Each provider's app is simulated:
// once a run or test names the auth code it hands back with setApprovedAuthCode, it approves every
// request and answers asynchronously, as the apps do; with none set the provider is "not
// installed" and the request fails.
package com.signin.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProviderSignIn {
    private static final Map<String, String> approvedAuthCodes = Collections.synchronizedMap(new HashMap<String, String>());

    /** The answer to an authorisation: the auth code, or null and why it failed. */
    public interface Listener {
        void onResult(String authCode, String message);
    }

    private ProviderSignIn() {
    }

    /** The auth code the simulated user of provider ("qq", "baidu", "alipay", "meizu") approves with; null uninstalls it. */
    public static void setApprovedAuthCode(String provider, String authCode) {
        approvedAuthCodes.put(provider, authCode);
    }

    /** Asks the provider's app to authorise; listener gets the answer on the main thread. */
    public static void authorize(final String provider, final Listener listener) {
        final String code = approvedAuthCodes.get(provider);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, code == null ? provider + " is not installed" : "");
            }
        });
    }
}
