// Stand-in for the China Unicom (CUCC) one-click SDK client com.a.a.a.a.b (outside code that can't be had).
// No China Unicom SIM is usable here: login and the number check answer the SDK's failure code,
// asynchronously on the main thread.
package com.a.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class b {
    /** the SDK's failure code */
    private static final int FAIL = 1;

    private static b instance;

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /** init */
    public void a(Context context, String appId, String appSecret) {
    }

    /** login */
    public void a(Context context, a listener) {
        answer(listener);
    }

    /** number check */
    public void b(Context context, a listener) {
        answer(listener);
    }

    private void answer(final a listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", FAIL);
            result.put("resultMsg", "no SIM available for the auth");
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
