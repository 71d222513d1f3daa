// Stand-in for the China Telecom (CTCC) account SDK entry cn.com.chinatelecom.account.api.CtAuth (outside code
// that can't be had). No China Telecom SIM is usable here: requestPreLogin answers the SDK's failure code,
// asynchronously on the main thread.
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    /** the SDK's pre-login failure code */
    private static final int PRE_LOGIN_FAIL = -8001;

    private static CtAuth instance;

    public static synchronized CtAuth getInstance() {
        if (instance == null) {
            instance = new CtAuth();
        }
        return instance;
    }

    /** traceLogger: the SDK's optional log sink, unused here */
    public void init(Context context, String appId, String appSecret, Object traceLogger) {
    }

    /** setting: the SDK's optional timeouts, unused here */
    public void requestPreLogin(Object setting, final ResultListener listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("result", PRE_LOGIN_FAIL);
            result.put("msg", "no SIM available for the auth");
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
