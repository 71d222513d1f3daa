/*
 * Drives the carrier auth SDK's helper object a through two requests. The c call's JSON result is
 * read for the masked number in securityphone, and the a call's result for token. Both count as
 * successful only with resultCode "103000". The singleton keeps the last masked number: the
 * constructor asks for it once, and every later successful c call overwrites it. requestToken
 * chains the two requests, number first and token second. The carrier name comes from
 * TelephonyManager's operator code, not from the SDK.
 */
package ctrip.android.login.manager;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cmic.sso.sdk.b.a;
import com.cmic.sso.sdk.b.b;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONObject;

/**
 * SIM one-click login and SIM binding through the carrier's auth SDK: the SIM's (masked) number
 * and a login token for it.
 */
public class SimLoginManager {
    private static final String APP_ID = "YOUR_CMCC_APP_ID";
    private static final String APP_KEY = "YOUR_CMCC_APP_KEY";
    /**
     * The resultCode every callback below compares against. Any other code leaves phoneNumber
     * unchanged.
     */
    private static final String SUCCESS = "103000";

    private static SimLoginManager instance;
    private final Context context;
    private final a authHelper;
    /** The SIM's masked number from the last successful getPhoneInfo. */
    private String phoneNumber = "";

    /** Receives the carrier's answer to a token request. */
    public interface OperatorTokenCallback {
        void onResult(String code, String message, String phonenum, String token, String bizId1, String bizId2);
    }

    /** Looks up the SIM's number at once, so the pages that show it have it when they open. */
    private SimLoginManager(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
        this.authHelper = a.a(this.context);
        // A failed lookup here is ignored: phoneNumber stays "" until a later lookup succeeds.
        authHelper.c(APP_ID, APP_KEY, new b() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                if (SUCCESS.equals(result.optString("resultCode"))) {
                    phoneNumber = result.optString("securityphone");
                }
            }
        });
    }

    /**
     * The context matters only on the first call. Later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized SimLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new SimLoginManager(context);
        }
        return instance;
    }

    public static SimLoginManager getInstance() {
        return getInstance(FoundationContextHolder.getContext());
    }

    public boolean isSimReady(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as not ready.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Reads the SIM's number, puts it in the model and opens the login with it; without a number
     * the login opens as asked.
     */
    public void fetchSimPhoneInfo(final CtripLoginModel model, final CtripBaseActivity activity) {
        authHelper.c(APP_ID, APP_KEY, new b() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                if (SUCCESS.equals(result.optString("resultCode"))) {
                    phoneNumber = result.optString("securityphone");
                    // Written into the model's builder before goLogin, so the login screen opens
                    // with the number.
                    model.builder.simMobile = phoneNumber;
                }
                // Runs on success and failure alike, so the login opens once the SDK answers, with
                // or without a number.
                CtripLoginManager.goLogin(model, activity);
            }
        });
    }

    /** Asks the carrier for a login token of the SIM's number; the answer goes to callback. */
    public void requestSimPhoneInfo(b callback) {
        // The result is not read here: phoneNumber is not updated, and the raw JSON goes straight
        // to callback.
        authHelper.a(APP_ID, APP_KEY, callback);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The carrier of the SIM, by its operator code. */
    public String getOperatorName() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no TelephonyManager the code is "". That code, like every code outside the two
        // lists below, falls through to the last name.
        String operator = manager == null ? "" : manager.getSimOperator();
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            return "中国联通";
        }
        if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            return "中国电信";
        }
        return "中国移动";
    }

    /**
     * Reads the SIM's number, then a login token for it, and reports both. The scene is passed
     * back as bizId1.
     */
    public void requestToken(final OperatorTokenCallback callback, final String scene) {
        authHelper.c(APP_ID, APP_KEY, new b() {
            @Override
            public void onGetTokenComplete(JSONObject info) {
                String code = info.optString("resultCode");
                // When the number lookup fails, the token request is never made. The callback gets
                // the lookup's code and desc, with an empty number and token.
                if (!SUCCESS.equals(code)) {
                    callback.onResult(code, info.optString("desc"), "", "", scene, "");
                    return;
                }
                // Stored before the token request, so the nested callback reports this fresh
                // number.
                phoneNumber = info.optString("securityphone");
                authHelper.a(APP_ID, APP_KEY, new b() {
                    @Override
                    public void onGetTokenComplete(JSONObject result) {
                        // The token call's own code and desc are passed on. A failed token call
                        // therefore reports its failure with the number already found and an empty
                        // token, since optString gives "" for a missing key.
                        callback.onResult(result.optString("resultCode"), result.optString("desc"), phoneNumber,
                                result.optString("token"), scene, "");
                    }
                });
            }
        });
    }
}
