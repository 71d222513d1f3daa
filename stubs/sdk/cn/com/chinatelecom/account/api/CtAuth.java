// Stand-in for the China Telecom (CTCC) account SDK entry cn.com.chinatelecom.account.api.CtAuth (outside code
// that can't be had). It answers for the SIM a run or test sets with setSim(number, token): requestPreLogin gives
// result 0 with data {number (masked), accessCode}; with no SIM set, or before init, it answers its failure
// code. Answers arrive asynchronously on the main thread.
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    /** the SDK's pre-login failure code */
    public static final int PRE_LOGIN_FAIL = -8001;

    private static String simNumber;
    private static String simToken;
    private static CtAuth instance;
    private String appId;

    /** Sets the SIM this device has (null number: none). */
    public static void setSim(String number, String token) {
        simNumber = number;
        simToken = token;
    }

    public static synchronized CtAuth getInstance() {
        if (instance == null) {
            instance = new CtAuth();
        }
        return instance;
    }

    /** traceLogger: the SDK's optional log sink, unused here */
    public void init(Context context, String appId, String appSecret, Object traceLogger) {
        this.appId = appId;
    }

    /** setting: the SDK's optional timeouts, unused here */
    public void requestPreLogin(Object setting, final ResultListener listener) {
        final JSONObject result = new JSONObject();
        try {
            if (appId == null || simNumber == null) {
                result.put("result", PRE_LOGIN_FAIL);
                result.put("msg", appId == null ? "not initialised" : "no SIM available for the auth");
            } else {
                JSONObject data = new JSONObject();
                data.put("number", simNumber.substring(0, 3) + "****" + simNumber.substring(7));
                data.put("accessCode", simToken);
                result.put("result", 0);
                result.put("msg", "success");
                result.put("data", data);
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
