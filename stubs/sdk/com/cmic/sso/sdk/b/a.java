// Stand-in for the China Mobile (CMCC) SSO SDK's auth client com.cmic.sso.sdk.b.a (outside code that can't be had).
// It answers for the SIM a run or test sets with setSim(number, token): resultCode "103000" with the masked number
// (getPhoneInfo) or the token (loginAuth, mobileAuth); with no SIM set it answers the SDK's failure code.
// Answers arrive asynchronously on the main thread, as the SDK delivers them.
package com.cmic.sso.sdk.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class a {
    private static final String SUCCESS = "103000";
    /** the SDK's answer when no mobile-data SIM can be used */
    private static final String NO_SIM = "200010";

    private static String simNumber;
    private static String simToken;
    private static a instance;

    /** Sets the SIM this device has (null number: none). */
    public static void setSim(String number, String token) {
        simNumber = number;
        simToken = token;
    }

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** getPhoneInfo: the masked number of the SIM. */
    public void c(String appId, String appKey, b listener) {
        answer(listener, "securityphone", simNumber == null ? null : simNumber.substring(0, 3) + "****" + simNumber.substring(7));
    }

    /** mobileAuth: a token to check the SIM's number. */
    public void b(String appId, String appKey, b listener) {
        answer(listener, "token", simToken);
    }

    /** loginAuth: a token to log in with the SIM's number. */
    public void a(String appId, String appKey, b listener) {
        answer(listener, "token", simToken);
    }

    private static void answer(final b listener, String key, String value) {
        final JSONObject result = new JSONObject();
        try {
            if (simNumber == null) {
                result.put("resultCode", NO_SIM);
                result.put("desc", "no SIM available for the auth");
            } else {
                result.put("resultCode", SUCCESS);
                result.put("desc", "success");
                result.put(key, value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }
}
