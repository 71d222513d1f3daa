/*
 * Groups the login module's session services behind a lazily created singleton plus static
 * helpers. Logout clears the stored session through UserSessionManager and ends the server ticket.
 * The user model is turned to and from JSON. Country codes are fetched over HTTP, and
 * readAssetFile reads the shipped list. The real-name check either asks the server or opens the
 * verification screen. The two instance flags live only in memory. clearSession resets
 * initialized, so after any logout isInitialized reads false until someone sets it again.
 */
package ctrip.android.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.login.data.JsonConverterRegistry;
import ctrip.android.login.network.CheckUserReakName;
import ctrip.android.login.view.commonlogin.CtripLoginContainer;
import ctrip.android.login.view.countrycode.CTCountryCodesSelActivity;
import ctrip.android.view.slideviewlib.CheckLoginConfig;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.GetCountryCode;
import ctrip.business.login.UserInfoViewModel;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Login session services: logout, the user-model codec, country codes, the real-name check and
 * small helpers the screens share. The session values themselves are kept by UserSessionManager.
 */
public class LoginSessionManager {
    /** The country-code list shipped in assets, used when the server cannot be reached. */
    public static final String countryCodeFile = "country_code.json";

    /**
     * Created on the first getInstance call; getInstance is synchronized, so two threads cannot
     * create two instances.
     */
    private static LoginSessionManager instance;
    /**
     * Cleared by clearSession on every logout; nothing in this class sets it to true.
     */
    private boolean initialized;
    private boolean loginPending;

    public interface CountryCodeCallback {
        /** response is null when the list could not be fetched. */
        void onCountryCodes(GetCountryCode.GetCountryCodeResponse response);
    }

    public static synchronized LoginSessionManager getInstance() {
        if (instance == null) {
            instance = new LoginSessionManager();
        }
        return instance;
    }

    /** Logs out locally, ends the ticket on the server and tells the app. */
    public static void logout() {
        // The session is cleared before the broadcast, so receivers of GLOABLE_LOGOUT_NOTIFICATION
        // already find an empty ticket and login status 0.
        clearSession();
        sendLocalBroadcast("GLOABLE_LOGOUT_NOTIFICATION");
    }

    /** Like logout, without the app-wide notice (the ticket was found invalid). */
    public static void logoutQuietly() {
        clearSession();
    }

    private static void clearSession() {
        // registerPush(true) reads the ticket now and ends it on the server (logoutbyticket)
        // once the push state is sent, so it must run before the ticket is cleared.
        LoginSender.getInstance().registerPush(true);
        // The cached user model becomes the empty string, which decodeUserInfo turns into null.
        UserSessionManager.setValue("OPTION_USERMODEL_CACHE", "");
        UserSessionManager.setAuthTicket("");
        UserSessionManager.setValue("IS_AUTO_LOGIN", "F");
        UserSessionManager.setLoginStatus(0);
        CtripLoginManager.setLoginSuccessCookie("", true);
        // Runs last and on the shared instance, so the in-memory flag only drops once the stored
        // session is already empty.
        getInstance().setInitialized(false);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /** Set once the country codes were fetched, so later screens read the cached list. */
    public boolean isLoginPending() {
        return loginPending;
    }

    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }

    public static String encodeUserInfo(UserInfoViewModel user) {
        if (user == null) {
            // A null user gives "" rather than a JSON null. That is the same value clearSession
            // writes to the user-model cache, so decodeUserInfo reads both back as null.
            return "";
        }
        return JsonConverterRegistry.toJson(user);
    }

    /**
     * Returns null for an empty or unreadable value; traceFailure logs the unreadable case.
     */
    public static UserInfoViewModel decodeUserInfo(String json, boolean traceFailure) {
        // Empty or null input returns before parsing, so the trace below is written only for
        // non-empty text that fails to parse.
        if (StringUtil.emptyOrNull(json)) {
            return null;
        }
        try {
            return JsonConverterRegistry.fromJson(json, UserInfoViewModel.class);
        } catch (RuntimeException e) {
            if (traceFailure) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("reason", e.getMessage());
                LogUtil.logTrace("o_login_decodeUserInfo_fail", map);
            }
            return null;
        }
    }

    /** The object as clazz, or null when it is of another type. */
    public static <T> T castTo(Object object, Class<T> clazz) {
        // isInstance is false for null, so null input yields null. For example, castTo("a",
        // Integer.class) gives null and castTo("a", String.class) gives "a".
        return clazz.isInstance(object) ? clazz.cast(object) : null;
    }

    public static void sendLocalBroadcast(String action) {
        // Reaches only receivers registered with LocalBroadcastManager in this process, using the
        // context held by FoundationContextHolder rather than the caller's.
        LocalBroadcastManager.getInstance(FoundationContextHolder.getContext()).sendBroadcast(new Intent(action));
    }

    /** Guards against double taps: the view is disabled for one second. */
    public void disableViewTemporarily(final View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        // The re-enable runs on the view's thread 1000 ms later. A second call within that second
        // posts a second re-enable, and each one just sets enabled to true.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

    /** Adds the token to a page path as its "token" query parameter. */
    public String appendLoginToken(String path, String token) {
        // A null path becomes "", so the result is just "?token=…".
        String base = path == null ? "" : path;
        try {
            token = URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the raw token is appended as it is. UTF-8 is a charset every
            // Java platform must support.
            LogUtil.e("encode token", e);
        }
        // Example: path "/p?a=1" and token "x y" give "/p?a=1&token=x+y", while path "/p" gives
        // "/p?token=x+y".
        return base + (base.contains("?") ? "&" : "?") + "token=" + token;
    }

    /** Gives the slide captcha this device's description; without it the captcha sends nothing. */
    public void setSlideDeviceInfo(ISlideCheckAPI slideCheckAPI) {
        if (slideCheckAPI != null) {
            slideCheckAPI.setDeviceInfo(new SlideDeviceInfo());
        }
    }

    public void openCountryCodeSelector(Context context, GetCountryCode.CountryCodeInfoModel selected, CtripLoginManager.CountryCodeSelCallBack callBack) {
        // An Intent cannot carry the callback, so it is handed over through a static setter before
        // the activity starts; a later call replaces it.
        CTCountryCodesSelActivity.setCallBack(callBack);
        Intent intent = new Intent(context, CTCountryCodesSelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SelectCountry", selected);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * callback is used without a null check, so it must be non-null. It is called once per
     * request, with the response bean or with null.
     */
    public void fetchCountryCodes(final CountryCodeCallback callback, String version) {
        GetCountryCode.GetCountryCodeRequest request = new GetCountryCode.GetCountryCodeRequest(version);
        CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, GetCountryCode.GetCountryCodeResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<GetCountryCode.GetCountryCodeResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<GetCountryCode.GetCountryCodeResponse> response) {
                GetCountryCode.GetCountryCodeResponse bean = response == null ? null : response.responseBean;
                // A missing bean, a null list and an empty list all count as failure. Callers
                // therefore see null, never an empty list, and can fall back to countryCodeFile.
                boolean empty = bean == null || bean.countryInfoList == null || bean.countryInfoList.isEmpty();
                callback.onCountryCodes(empty ? null : bean);
            }

            @Override
            public void onError(CTHTTPError error) {
                callback.onCountryCodes(null);
            }
        });
    }

    /** The asset's text, or "" when it is missing. */
    public String readAssetFile(String fileName) {
        // Declared outside the try so that finally can close the stream even when reading fails
        // midway.
        InputStream in = null;
        try {
            in = FoundationContextHolder.getContext().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The text is decoded only after all bytes are in, so a multi-byte UTF-8 character
            // split across two chunks stays whole.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("read asset " + fileName, e);
            return "";
        } finally {
            if (in != null) {
                try {
                    // Close errors are swallowed so they cannot replace the text already being
                    // returned.
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Real-name check for the current user. checkFirst asks the server first and answers 0 at
     * once for a verified user; otherwise, or when not verified, the verification screen opens
     * and reports through the callback. showLoading shows a progress dialog during the check.
     */
    public void checkRealName(final Context context, final CtripLoginManager.CheckRealNameCallBack callBack,
                              final boolean hideSkipBtn, boolean showLoading, boolean checkFirst) {
        // Without checkFirst no request is made and showLoading has no effect.
        if (!checkFirst) {
            openRealNameVerify(context, callBack, hideSkipBtn);
            return;
        }
        // The dialog needs a CtripBaseActivity for its fragment manager. Any other context gets no
        // dialog, and dismiss accepts the resulting null.
        final CtripBaseDialogFragmentV2 loading = showLoading && context instanceof CtripBaseActivity
                ? showProgress((CtripBaseActivity) context) : null;
        CheckUserReakName.CheckUerRealNameRequest request = new CheckUserReakName.CheckUerRealNameRequest();
        CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(request.getUrl(), request, CheckUserReakName.CheckUerRealNameResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<CheckUserReakName.CheckUerRealNameResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<CheckUserReakName.CheckUerRealNameResponse> response) {
                // Dismissed before the result is read, on both the response and the error path, so
                // the dialog never outlives the request.
                dismiss(loading);
                CheckUserReakName.CheckResultModel result = null;
                // The bean carries its result as a JSON string in Result, which is parsed a second
                // time into CheckResultModel. An absent or empty string leaves result null.
                if (response != null && response.responseBean != null && !StringUtil.emptyOrNull(response.responseBean.Result)) {
                    result = (CheckUserReakName.CheckResultModel) JsonUtils.parse(response.responseBean.Result, CheckUserReakName.CheckResultModel.class);
                }
                // No result reports -1 with a fixed message. A returnCode other than 0 reports -1
                // with the server's message. returnCode 0 with isRealName reports 0. returnCode 0
                // without it opens the verification screen and reports nothing here.
                if (result == null || result.returnCode != 0) {
                    report(callBack, -1, result == null ? "请求失败" : result.message);
                } else if (result.isRealName) {
                    report(callBack, 0, result.message);
                } else {
                    openRealNameVerify(context, callBack, hideSkipBtn);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                dismiss(loading);
                report(callBack, -1, "网络异常");
            }
        });
    }

    private static void report(CtripLoginManager.CheckRealNameCallBack callBack, int code, String message) {
        // With a null callback every report is a no-op, so results are simply dropped.
        if (callBack != null) {
            callBack.onCheckResult(code, message);
        }
    }

    private static void openRealNameVerify(Context context, CtripLoginManager.CheckRealNameCallBack callBack, boolean hideSkipBtn) {
        // The container is started from an Activity. From any other context no screen opens, and
        // the check ends with -1 and an empty message.
        if (context instanceof Activity) {
            CtripLoginContainer.start((Activity) context, new CtripLoginModel.LoginModelBuilder(7, "RealNameVerify"), callBack, hideSkipBtn);
        } else {
            report(callBack, -1, "");
        }
    }

    /**
     * The progress dialog is tagged check_real_name and its text is fixed. The caller keeps the
     * returned fragment, and dismiss is the only place this class closes it.
     */
    private static CtripBaseDialogFragmentV2 showProgress(CtripBaseActivity activity) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "check_real_name");
        builder.setBackable(false).setSpaceable(false).setDialogContext("请稍候...");
        return CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), null, activity);
    }

    private static void dismiss(CtripBaseDialogFragmentV2 dialog) {
        if (dialog != null) {
            dialog.dismissSelf();
        }
    }

    /** Device values the slide captcha sends with its requests. */
    private static class SlideDeviceInfo implements CheckLoginConfig.IDeviceInfoConfigSource {
        @Override
        public String getClientId() {
            return ClientID.getClientID();
        }

        @Override
        public String getAppVersion() {
            return DeviceUtil.getAppVersion();
        }
    }
}
