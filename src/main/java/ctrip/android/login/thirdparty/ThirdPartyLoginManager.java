/*
 * Coordinates third-party sign-in through one shared instance. Each login call first records the
 * provider source, the bind type and the callback to answer, then asks the provider through
 * WeChat's SDK, ProviderSignIn, or WeiBoEntryActivity. The answer reaches the stored callback only
 * through onThirdAuthResult, which delivers it once and then forgets it. With no caller callback
 * on the login screen, LoginChainCallback shows a progress dialog and passes the code or token to
 * ThirdBindManager. requestWeChatUserInfo separately turns a WeChat code into the user's profile.
 */
package ctrip.android.login.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.signin.sdk.ProviderSignIn;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.login.businessBean.cache.ThirdPartyAuthResult;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.callback.SotpCallback;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.login.view.bind.BindThirdType;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.login.view.thirdlogin.WeiBoEntryActivity;
import ctrip.android.login.view.thirdlogin.binder.ToThirdAccountBindActivity;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

/**
 * Third-party sign-in: starts the provider's authorisation, keeps the login entrance and source
 * of the current attempt, and hands the answer to the caller's callback or, without one, to the
 * login chain (ThirdBindManager) that the login screen follows.
 */
public class ThirdPartyLoginManager {
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * ACCESS_TOKEN and OPENID are replaced by the real values in requestWeChatUserInfo.
     */
    private static final String WECHAT_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    /** The message of a cancelled authorisation, which callers compare against. */
    public static final String CANCELLED = "已取消";

    /** The WeChat access token of the last account check; the bind screens send it. */
    public static String weChatAccessToken;

    private static ThirdPartyLoginManager instance;

    /**
     * Public and never assigned in this class, so it stays at a plain login unless other code
     * changes it.
     */
    public LoginEntranceEnum loginEntrance = LoginEntranceEnum.Login;
    /**
     * Overwritten by every login call, so it names the provider of the latest attempt only.
     */
    public ThirdPary_SourceType thirdPartySource = ThirdPary_SourceType.NULL;

    private IWXAPI wxApi;
    private BindThirdType bindThirdType;
    /**
     * Only one callback waits at a time. A new login call replaces a waiting one, which then never
     * hears back.
     */
    private CtripLoginManager.ThirdCallback pendingCallback;
    /**
     * Kept so dismissProgressDialog can close the dialog LoginChainCallback opened; it is null
     * when none is showing.
     */
    private CtripBaseDialogFragmentV2 progressDialog;

    public static synchronized ThirdPartyLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLoginManager();
        }
        return instance;
    }

    public IWXAPI getWXApi() {
        // Created and registered on first use with the context from FoundationContextHolder, then
        // reused for every later WeChat call.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(FoundationContextHolder.getContext(), WECHAT_APP_ID, true);
            wxApi.registerApp(WECHAT_APP_ID);
        }
        return wxApi;
    }

    public boolean isWeChatInstalled() {
        return getWXApi().isWXAppInstalled();
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the false case.
            FoundationContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks WeChat for an auth code. The code reaches callback, or without one the login chain.
     */
    public void loginWeChat(CtripLoginManager.ThirdCallback callback) {
        // The state is recorded before the request goes out, so even an immediate answer finds the
        // callback.
        start(ThirdPary_SourceType.WeChat, BindThirdType.BindWechat, orLoginChain(callback));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login_" + System.currentTimeMillis();
        // A false sendReq means WeChat could not be asked. The failure is reported at once with an
        // empty code, so the waiting callback still gets its one answer.
        if (!getWXApi().sendReq(req)) {
            onThirdAuthResult("", "授权失败");
        }
    }

    /** Weibo authorises in WeiBoEntryActivity, which carries on with the login itself. */
    public void loginSina(CtripLoginManager.ThirdCallback callback) {
        // Unlike the other providers, the callback is stored as given, with no login-chain
        // fallback.
        start(ThirdPary_SourceType.sina, BindThirdType.BindSina, callback);
        Context context = currentContext();
        Intent intent = new Intent(context, WeiBoEntryActivity.class);
        // currentContext may be the application context, which needs NEW_TASK to start an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void loginQQ(CtripLoginManager.ThirdCallback callback) {
        authorize(ThirdPary_SourceType.qq, BindThirdType.BindQQ, callback);
    }

    public void loginBaidu(CtripLoginManager.ThirdCallback callback) {
        authorize(ThirdPary_SourceType.tp_baidu, BindThirdType.BindBaidu, callback);
    }

    public void loginAlipay(CtripLoginManager.ThirdCallback callback) {
        authorize(ThirdPary_SourceType.alipay, BindThirdType.BindAlipay, callback);
    }

    public void loginMeizu() {
        authorize(ThirdPary_SourceType.meizu_app, BindThirdType.BindMeizu, null);
    }

    private void start(ThirdPary_SourceType source, BindThirdType type, CtripLoginManager.ThirdCallback callback) {
        // Replaces the previous attempt's state; any callback still waiting is dropped unanswered.
        thirdPartySource = source;
        bindThirdType = type;
        pendingCallback = callback;
    }

    /** Asks the provider's app for an auth code, which goes on as WeChat's does. */
    private void authorize(ThirdPary_SourceType source, BindThirdType type, CtripLoginManager.ThirdCallback callback) {
        start(source, type, orLoginChain(callback));
        // onThirdAuthResult is the listener, so this provider's answer takes the same route as
        // WeChat's.
        ProviderSignIn.authorize(type.getName(), this::onThirdAuthResult);
    }

    /** The caller's callback or, without one on the login screen, the login chain. */
    private CtripLoginManager.ThirdCallback orLoginChain(CtripLoginManager.ThirdCallback callback) {
        Activity activity = CtripBaseApplication.getInstance().getCurrentActivity();
        // A caller's callback always wins. The chain is used only when there is none and the
        // current activity is the login screen; otherwise null is stored, and onThirdAuthResult
        // later returns false.
        return callback == null && activity instanceof CtripLoginActivity ? new LoginChainCallback((CtripLoginActivity) activity) : callback;
    }

    /**
     * The provider's answer: an auth code or token, or empty with a message. Returns whether a
     * waiting caller took it.
     */
    public boolean onThirdAuthResult(String accessStr, String message) {
        // Read and cleared before calling, so a second answer for the same request finds null and
        // returns false instead of calling back twice.
        CtripLoginManager.ThirdCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            return false;
        }
        callback.onResponse(new CtripLoginManager.ThirdResponse(accessStr, message));
        return true;
    }

    /**
     * Login from the login screen: the code goes on to the login chain (token, uid, login) whose
     * results the screen's fragment receives on the event bus.
     */
    private class LoginChainCallback implements CtripLoginManager.ThirdCallback {
        private final CtripLoginActivity activity;

        LoginChainCallback(CtripLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(CtripLoginManager.ThirdResponse response) {
            // An empty code ends here with no dialog. Only the exact CANCELLED message shows as
            // cancelled; any other message shows a login failure.
            if (StringUtil.emptyOrNull(response.accessStr)) {
                CommonUtil.showToast(CANCELLED.equals(response.message) ? CANCELLED : "登录失败");
                return;
            }
            showProgressDialog(activity);
            // bindThirdType is read when the answer arrives, from the latest login call. QQ, Sina
            // and Meizu answers go on as access tokens, and every other type as an auth code;
            // BindAlipay, for example, goes to getTokenByAuthCode.
            if (bindThirdType == BindThirdType.BindQQ || bindThirdType == BindThirdType.BindSina || bindThirdType == BindThirdType.BindMeizu) {
                ThirdBindManager.instance().getTokenByAccessToken(response.accessStr, bindThirdType);
            } else {
                ThirdBindManager.instance().getTokenByAuthCode(response.accessStr, bindThirdType);
            }
        }
    }

    private void showProgressDialog(CtripBaseActivity activity) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "third_login");
        builder.setBackable(false).setSpaceable(false).setDialogContext("登录中...");
        // Overwrites any dialog reference already held without closing it.
        progressDialog = CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), null, activity);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissSelf();
            // Cleared, so a second call does nothing.
            progressDialog = null;
        }
    }

    /** The third-party account has no user yet: open the screen that binds one to it. */
    public void bindThirdAccount(CtripLoginActivity activity) {
        // bindThirdType is set only by a login call. Before any login there is nothing to bind, so
        // the screen does not open.
        if (activity == null || bindThirdType == null) {
            return;
        }
        Intent intent = new Intent(activity, ToThirdAccountBindActivity.class);
        // The bind type travels by its name under the ThirdType extra.
        intent.putExtra("ThirdType", bindThirdType.getName());
        activity.startActivity(intent);
    }

    public void launchWeChatMiniProgram(String userName, String path, int miniProgramType) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniProgramType;
        // The result of sendReq is ignored, so a failed launch goes unreported.
        getWXApi().sendReq(req);
    }

    /**
     * Turns a WeChat auth code into the user's WeChat profile: the account check yields the access
     * token and openid, then WeChat's userinfo is read. callback gets null on failure.
     */
    public void requestWeChatUserInfo(String authCode, final CtripLoginManager.WechatUserInfoCallBack callback) {
        // callback must be non-null. An empty code gets null at once, without any request.
        if (StringUtil.emptyOrNull(authCode)) {
            callback.onResponse(null);
            return;
        }
        LoginSender.getInstance().checkThirdAccountStatus(ThirdPary_SourceType.WeChat, authCode, new SotpCallback() {
            @Override
            public void onResult(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                ThirdPartyAuthResult auth = ThirdPartyAuthResult.getInstance();
                // The access token and openid are read from the shared ThirdPartyAuthResult once
                // the check returns, not from entity. An error or an empty access token ends with
                // null.
                if (error != null || StringUtil.emptyOrNull(auth.accessToken)) {
                    callback.onResponse(null);
                    return;
                }
                // Saved before the profile request, so it is kept even when that request fails.
                weChatAccessToken = auth.accessToken;
                // A null openId becomes "", so the URL then carries an empty openid.
                String url = WECHAT_USER_INFO_URL.replace("ACCESS_TOKEN", auth.accessToken).replace("OPENID", auth.openId == null ? "" : auth.openId);
                // An empty parameter map is sent, since everything the request needs is in the URL
                // query.
                CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest(url, new HashMap<String, Object>(), JSONObject.class);
                CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
                    @Override
                    public void onResponse(CTHTTPResponse<JSONObject> response) {
                        try {
                            // The fastjson object is converted to an org.json JSONObject through
                            // its JSON text. A null bean or unparsable text is caught and reported
                            // as null.
                            callback.onResponse(new org.json.JSONObject(response.responseBean.toJSONString()));
                        } catch (Exception e) {
                            LogUtil.e("wechat userinfo", e);
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        callback.onResponse(null);
                    }
                });
            }
        });
    }

    private static Context currentContext() {
        Activity activity = CtripBaseApplication.getInstance().getCurrentActivity();
        // Falls back to the context from FoundationContextHolder when no activity is current,
        // which is why loginSina may need NEW_TASK.
        return activity != null ? activity : FoundationContextHolder.getContext();
    }
}
