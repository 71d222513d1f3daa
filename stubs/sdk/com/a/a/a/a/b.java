// Stand-in for the China Unicom (CUCC) one-click SDK client com.a.a.a.a.b (outside code that can't be had).
// It answers for the SIM a run or test sets with setSim(number, token): resultCode 0 with resultData
// {access_token, mobile (masked)} for login or {accessCode} for the number check; with no SIM set, or before
// init, it answers its failure code. Answers arrive asynchronously on the main thread.
package com.a.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class b {
    /** the SDK's failure code */
    public static final int FAIL = 1;

    private static String simNumber;
    private static String simToken;
    private static b instance;
    private String appId;

    /** Sets the SIM this device has (null number: none). */
    public static void setSim(String number, String token) {
        simNumber = number;
        simToken = token;
    }

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /** init */
    public void a(Context context, String appId, String appSecret) {
        this.appId = appId;
    }

    /** login: the token and the masked number. */
    public void a(Context context, a listener) {
        JSONObject data = new JSONObject();
        try {
            if (simNumber != null) {
                data.put("access_token", simToken);
                data.put("mobile", simNumber.substring(0, 3) + "****" + simNumber.substring(7));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, data);
    }

    /** number check: the access code. */
    public void b(Context context, a listener) {
        JSONObject data = new JSONObject();
        try {
            if (simNumber != null) {
                data.put("accessCode", simToken);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, data);
    }

    private void answer(final a listener, JSONObject data) {
        final JSONObject result = new JSONObject();
        try {
            if (appId == null || simNumber == null) {
                result.put("resultCode", FAIL);
                result.put("resultMsg", appId == null ? "not initialised" : "no SIM available for the auth");
            } else {
                result.put("resultCode", 0);
                result.put("resultMsg", "success");
                result.put("resultData", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result.toString());
            }
        });
    }
}
