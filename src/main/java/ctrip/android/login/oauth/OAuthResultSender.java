/*
 * Builds an explicit Intent to the requesting app's entry activity and starts it in a new task.
 * The Intent carries the command type, the error code and message, the request state, the optional
 * code and this app's package name. Nothing is sent without an activity or a package name.
 */
package ctrip.android.login.oauth;

import android.app.Activity;
import android.content.Intent;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Sends the result of an OAuth login back to the app that asked for it, in the same extras that
 * app's request carried (_ctripapi_*), to that app's entry activity.
 */
public class OAuthResultSender {

    public static void sendOAuthResult(Activity activity, int commandType, String appPackage, int errorCode, String errorMessage, String requestState) {
        // Delegates with a null code, for results that grant no authorisation.
        sendOAuthResult(activity, commandType, appPackage, errorCode, errorMessage, requestState, null);
    }

    /** code: the authorisation code of an allowed request, else null. */
    public static void sendOAuthResult(Activity activity, int commandType, String appPackage, int errorCode, String errorMessage, String requestState, String code) {
        if (activity == null || StringUtil.emptyOrNull(appPackage)) {
            return;
        }
        Intent intent = new Intent();
        // The class name is derived from the package: package "com.x" targets
        // "com.x.ctripapi.CtripEntryActivity".
        intent.setClassName(appPackage, appPackage + ".ctripapi.CtripEntryActivity");
        intent.putExtra("_ctripapi_command_type", commandType);
        intent.putExtra("_ctripapi_baseresp_errcode", errorCode);
        intent.putExtra("_ctripapi_baseresp_errstr", errorMessage);
        intent.putExtra("_ctripapi_sendauth_resp_state", requestState);
        intent.putExtra("_ctripapi_sendauth_resp_code", code);
        intent.putExtra("_mmessage_appPackage", activity.getPackageName());
        // The target belongs to another app, so it is started in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Starting fails when that app or its entry activity is absent; the error is logged
            // and the result is dropped.
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("send oauth result to " + appPackage, e);
        }
    }
}
