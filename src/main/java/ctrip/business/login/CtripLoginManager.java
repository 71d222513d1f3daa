/*
 * A static facade the rest of the program calls for login. Most session methods forward one-to-one
 * to UserSessionManager, the third-party-login flag lives on CtripBaseApplication, and the WeChat
 * wake-up check goes to WeChatUtil. goLogin is the only method here that starts any UI, and it
 * passes the caller's serializable builder to the login activity. setLoginSuccessCookie copies the
 * ticket into the WebView cookie store, so that web pages see the same session. The nested types
 * are the event, result and callback shapes shared with the login module.
 */
package ctrip.business.login;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import ctrip.android.login.manager.UserSessionManager;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.util.WeChatUtil;

import org.json.JSONObject;

/**
 * Entry to the login module for the rest of the program: opening the login screen and reading or
 * writing the session. The session itself lives in UserSessionManager (memory plus storage).
 */
public class CtripLoginManager {

    /** The host whose web pages receive the login cookie. */
    private static final String COOKIE_HOST = "m.travel.example";

    /**
     * Opens CtripLoginActivity with the builder in the "LoginModelBuilder" extra.
     */
    public static void goLogin(CtripLoginModel model, Activity activity) {
        // If either argument is null, the call silently does nothing: no screen is started and no
        // error is reported.
        if (model == null || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CtripLoginActivity.class);
        // The builder is passed rather than the model, because only the builder is Serializable.
        intent.putExtra("LoginModelBuilder", model.builder);
        activity.startActivity(intent);
    }

    public static String getLoginTicket() {
        // Reads the ticket straight from the session; this class keeps no copy of it.
        return UserSessionManager.getAuthTicket();
    }

    /**
     * The session's user model, or an empty model when none is kept, so callers can fill it.
     */
    public static UserInfoViewModel getUserModel() {
        UserInfoViewModel model = UserSessionManager.getRawUserModel();
        // A new empty model is not stored anywhere, so a caller that fills it must pass it to
        // updateUserModel to keep the changes.
        return model != null ? model : new UserInfoViewModel();
    }

    public static void updateUserModel(UserInfoViewModel model) {
        UserSessionManager.saveUserModel(model);
    }

    public static boolean isMemberLogin() {
        return UserSessionManager.isMemberLogin();
    }

    public static boolean isNonMemberLogin() {
        return UserSessionManager.isNonMemberLogin();
    }

    public static boolean isLoginOut() {
        return UserSessionManager.isLogOut();
    }

    /** 0 logged out, 1 member, 2 non-member. */
    public static void updateLoginStatus(int status) {
        UserSessionManager.setLoginStatus(status);
    }

    public static String getLoginSessionForKey(String key) {
        return UserSessionManager.getValue(key);
    }

    public static void updateLoginSession(String key, String value) {
        UserSessionManager.setValue(key, value);
    }

    public static void setThirdLoginSuccess(boolean success) {
        // The flag is stored on the application object, so it lasts as long as the process and
        // every screen sees the same value.
        CtripBaseApplication.getInstance().setThirdLoginSuccess(success);
    }

    public static boolean isThirdLoginSuccess() {
        return CtripBaseApplication.getInstance().isThirdLoginSuccess();
    }

    /** Whether the login screen was reached through the WeChat wake-up mark. */
    public static boolean isWechatWakeUp() {
        return WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Login);
    }

    /**
     * Hands the ticket to the web pages as the cticket cookie; isLogout expires it instead.
     */
    public static void setLoginSuccessCookie(String ticket, boolean isLogout) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Turns cookie acceptance on for the whole app, because the CookieManager instance is
        // shared across the process.
        cookieManager.setAcceptCookie(true);
        // A null ticket is treated like a logout, so no "cticket=null" cookie is ever written.
        // Max-Age=0 makes the WebView drop any existing cticket cookie.
        String cookie = isLogout || ticket == null
                ? "cticket=; Max-Age=0; path=/"
                : "cticket=" + ticket + "; path=/";
        cookieManager.setCookie(COOKIE_HOST, cookie);
        // Writes the cookie store to persistent storage now, rather than waiting for its own sync.
        cookieManager.flush();
    }

    /** Posted on the event bus when a login ends: loginType 1 member, 2 non-member, 0 none. */
    public static class CtripLoginEvent {
        public boolean success;
        public int loginType;
        public String message;

        public CtripLoginEvent(boolean success, int loginType, String message) {
            this.success = success;
            this.loginType = loginType;
            this.message = message;
        }
    }

    public interface CountryCodeSelCallBack {
        /**
         * Receives the GetCountryCode entry of the item that was clicked.
         */
        void onItemClick(GetCountryCode.CountryCodeInfoModel infoModel);
    }

    /** Answer of a third-party authorisation: accessStr is the code or token, empty on failure. */
    public static class ThirdResponse {
        public String accessStr;
        public String message;

        public ThirdResponse(String accessStr, String message) {
            this.accessStr = accessStr;
            this.message = message;
        }
    }

    public interface ThirdCallback {
        void onResponse(ThirdResponse response);
    }

    /** statusCode 200 success, 201 failure, other codes from the server. */
    public static class QunaerResponse {
        public int statusCode;
        public String message;

        public QunaerResponse(int statusCode, String message) {
            this.statusCode = statusCode;
            this.message = message;
        }
    }

    public interface QunaerBindCallback {
        void onResponse(QunaerResponse response);
    }

    public interface QunaerUnBindCallback {
        void onResponse(QunaerResponse response);
    }

    public interface BindWechatCallBack {
        void onResponse(int ReturnCode, String message);
    }

    /** code 0 verified, 1 not verified, -1 error. */
    public interface CheckRealNameCallBack {
        void onCheckResult(int code, String message);
    }

    public interface WechatUserInfoCallBack {
        /**
         * The user info arrives as an org.json object, not as the fastjson type that the SOTP code
         * uses.
         */
        void onResponse(JSONObject userInfo);
    }

    /** Receives the cross ticket, or null when none could be had. */
    public interface CheckCrossTicketCallBack {
        void onResponse(String ticket);
    }
}
