/*
 * Answers string-keyed bus calls for login, session, account-binding and WeChat features, and
 * sends each key to the manager singletons that do the work. doDataJob handles synchronous keys
 * through one long if/else chain: query keys return a value, and action keys start screens, post
 * events or change session state and then return null. doAsyncDataJob handles keys whose result
 * arrives later and reports it through the caller's listener as "success", "fail" or "cancel". The
 * only state written here lives on shared singletons, such as the login entrance on
 * ThirdPartyLoginManager. getOtherPushMsgSubscribe sends a request synchronously and turns a
 * transport success with a nonzero business result into a failure.
 */
package ctrip.android.login.bus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbiz.OpenWebview;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.bus.BusObject;
import ctrip.android.login.businessBean.OtherPushMsgSubscribeResponse;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.LoginServiceDispatcher;
import ctrip.android.login.manager.MyCtripSwitchHelper;
import ctrip.android.login.manager.UserSessionManager;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.login.manager.SimLoginManager;
import ctrip.android.login.manager.serverapi.CommonLoginManager;
import ctrip.android.login.manager.callback.SotpCallback;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.login.view.bind.BindExecuteActivity;
import ctrip.android.login.view.bind.BindThirdType;
import ctrip.android.login.view.bind.UserThirdUnbindActivity;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.view.oauth.CommonAuthorizeActivity;
import ctrip.android.view.qnapi.QAuthEntryActivity;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.SlideAPIFactory;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.android.view.wxapi.WXEntryActivity;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.GetCountryCode;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBusiness;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bus module for the login bundle; it keeps no instance state of its own, so every route reads and
 * writes state through static managers or singletons.
 */
public class LoginBusObject extends BusObject {
    /**
     * Route key for a password-change result; doDataJob posts a LoginResults.FlagOnly event whose
     * success field takes objArr[0], so the caller must pass a Boolean first.
     */
    public static final String BIZNAME_CHANGEPASSWORSD_RESPONSE = "login/chagnePasswordResponse";
    public static final String BIZNAME_GOTO_FAQ_ACTIVITY = "myctrip/gotoFAQActivity";

    /**
     * The bus name is handed unchanged to BusObject.
     */
    public LoginBusObject(String str) {
        super(str);
    }

    /**
     * Nothing is prepared when the bundle is created; each route fetches the singletons it needs
     * at call time.
     */
    public void onBundleCreate() {
    }

    /**
     * Matches str against each route key in turn, mostly case-insensitively, and stops at the
     * first match. Query routes return their value directly. Action routes drop through to the
     * shared return null near the end, as does any key that matches nothing, so a null result does
     * not tell the caller whether the key was known. Most routes index objArr directly, so the
     * caller must pass the documented arguments in order, with the documented types.
     */
    public Object doDataJob(Context context, String str, Object... objArr) {
        // obj is the first argument, or null when objArr is null or empty; only the routes that
        // read obj rather than objArr[0] accept a call with no arguments.
        Object obj = objArr != null && objArr.length > 0 ? objArr[0] : null;
        HashMap hashMap;
        Object obj2;
        // The first three keys are tested in negated form; their matches are handled by the
        // returns at the bottom of the method, after the whole chain.
        if (!"login/ExecCommand".equalsIgnoreCase(str)) {
            // A match returns whether the calling context is a WXEntryActivity; a null context
            // gives false.
            if (!"login/checkWXEntryActivity".equalsIgnoreCase(str)) {
                // A match returns CtripLoginActivity.class, the same class that
                // "login/getSimpleLoginActivity" returns.
                if (!"login/getLoginActivity".equalsIgnoreCase(str)) {
                    if ("login/setLoginEntrance".equalsIgnoreCase(str)) {
                        // Writes the caller's entrance onto the shared ThirdPartyLoginManager
                        // singleton, so it stays set for later calls until another entrance route
                        // overwrites it. An empty objArr throws ArrayIndexOutOfBoundsException,
                        // and a value that is not a LoginEntranceEnum throws ClassCastException.
                        ThirdPartyLoginManager.getInstance().loginEntrance = (LoginEntranceEnum) objArr[0];
                    } else {
                        if ("login/setLoginEntranceForLogin".equalsIgnoreCase(str)) {
                            // Same shared field as the route above, but set to the fixed
                            // LoginEntranceEnum.Login, so the caller passes no arguments.
                            ThirdPartyLoginManager.getInstance().loginEntrance = LoginEntranceEnum.Login;
                        } else {
                            // This key is compared with StringUtil.equals on the constant, not
                            // with equalsIgnoreCase like its neighbours.
                            if (StringUtil.equals(BIZNAME_CHANGEPASSWORSD_RESPONSE, str)) {
                                LoginResults.FlagOnly flagOnly = new LoginResults.FlagOnly();
                                flagOnly.success = (Boolean) objArr[0];
                                // Subscribers to LoginResults.FlagOnly on CtripEventBus receive
                                // the flag; nothing is returned to the caller.
                                CtripEventBus.post(flagOnly);
                            } else {
                                // These two keys return Activity classes for the caller to launch;
                                // nothing is started here.
                                if ("login/authorize".equalsIgnoreCase(str)) {
                                    return CommonAuthorizeActivity.class;
                                }
                                if ("login/getSimpleLoginActivity".equalsIgnoreCase(str)) {
                                    return CtripLoginActivity.class;
                                }
                                if ("login/doUserLoginbWithUri".equalsIgnoreCase(str)) {
                                    CtripLoginModel.LoginModelBuilder loginModelBuilder = new CtripLoginModel.LoginModelBuilder(2, "");
                                    // The model passed to goLogin uses login type 1 with the
                                    // extra-task flag on. objArr[1] must be the Uri and objArr[0]
                                    // the CtripBaseActivity that hosts the login.
                                    loginModelBuilder = new CtripLoginModel.LoginModelBuilder(1, "");
                                    loginModelBuilder.setBWithExtraTask(true).setUri((Uri) objArr[1]);
                                    CtripLoginManager.goLogin(loginModelBuilder.creat(), (CtripBaseActivity) objArr[0]);
                                } else {
                                    if ("login/logOutByLoginCheck".equalsIgnoreCase(str)) {
                                        // The quiet logout runs before the trace, so the trace
                                        // records a logout that has already happened.
                                        LoginSessionManager.logoutQuietly();
                                        String str2;
                                        // The source tag falls back to "unKnow" when no argument,
                                        // a null or a non-String is passed. For example,
                                        // {"settings"} logs source "settings", while {42} logs
                                        // "unKnow".
                                        if (obj == null || !(obj instanceof String)) {
                                            str2 = "unKnow";
                                        } else {
                                            str2 = (String) obj;
                                        }
                                        hashMap = new HashMap();
                                        hashMap.put("source", str2);
                                        LogUtil.logTrace("o_login_logOutByLoginCheck", hashMap);
                                    } else {
                                        if ("login/logOut".equalsIgnoreCase(str)) {
                                            // Same source handling as the route above, but it
                                            // calls the regular logout and uses its own trace
                                            // name.
                                            LoginSessionManager.logout();
                                            String str3;
                                            if (obj == null || !(obj instanceof String)) {
                                                str3 = "unKnow";
                                            } else {
                                                str3 = (String) obj;
                                            }
                                            hashMap = new HashMap();
                                            hashMap.put("source", str3);
                                            LogUtil.logTrace("o_login_logOut", hashMap);
                                        } else {
                                            if ("login/logOutAndClear".equalsIgnoreCase(str)) {
                                                // Logs out, then clears the stored login info. The
                                                // trace name is the one "login/logOut" uses, so the
                                                // two routes differ in the log only by the fixed
                                                // source "accountCancel".
                                                LoginSessionManager.logout();
                                                UserSessionManager.clearLoginInfo();
                                                String str4 = "accountCancel";
                                                hashMap = new HashMap();
                                                hashMap.put("source", str4);
                                                LogUtil.logTrace("o_login_logOut", hashMap);
                                            } else {
                                                if ("login/handleLoginSuccessResponse".equalsIgnoreCase(str)) {
                                                    // Hands objArr[0] to LoginSender.completeLogin as a
                                                    // finished login with the normal widget type; both
                                                    // boolean arguments are fixed to true.
                                                    LoginSender.getInstance().completeLogin((UserInfoViewModel) objArr[0], true, LoginWidgetTypeEnum.NormalType, true);
                                                } else {
                                                    if ("login/restoreLoginStatus".equalsIgnoreCase(str)) {
                                                        // The start of the restore is traced before
                                                        // restoreLoginStatus runs, so the log shows an
                                                        // attempt even when the restore fails.
                                                        hashMap = new HashMap();
                                                        hashMap.put("status", "start restore");
                                                        CtripActionLogUtil.logTrace("o_login_restoreLoginStatus", hashMap);
                                                        // The result is returned as the String "T" or "F",
                                                        // not as a Boolean, so callers must compare strings.
                                                        if (LoginSender.getInstance().restoreLoginStatus((Handler) objArr[0])) {
                                                            obj2 = "T";
                                                        } else {
                                                            obj2 = "F";
                                                        }
                                                        return obj2;
                                                    }
                                                    if ("login/isLoginTicketValid".equalsIgnoreCase(str)) {
                                                        // Returns the session manager's isInitialized flag,
                                                        // boxed as a Boolean.
                                                        return Boolean.valueOf(LoginSessionManager.getInstance().isInitialized());
                                                    }
                                                    if ("login/sendCheckLoginStatusByTicket".equalsIgnoreCase(str)) {
                                                        // Needs a UserInfoViewModel in objArr[0] and a
                                                        // Handler in objArr[1], and returns whatever
                                                        // LoginSender produces for the ticket check.
                                                        return LoginSender.getInstance().checkLoginStatusByTicket((UserInfoViewModel) objArr[0], (Handler) objArr[1]);
                                                    }
                                                    if ("login/sendGetUserInfoNew".equalsIgnoreCase(str)) {
                                                        return LoginSender.getInstance().autoLogin((Handler) objArr[0]);
                                                    }
                                                    // The getter keys that follow differ only in the
                                                    // UserSessionManager accessor they call: current,
                                                    // raw or cached user model, logout and member
                                                    // states, and the auth ticket. Each one returns the
                                                    // accessor's value unchanged.
                                                    if ("login/safeGetUserModel".equalsIgnoreCase(str)) {
                                                        return UserSessionManager.getCurrentUserModel();
                                                    }
                                                    if ("login/isLoginOut".equalsIgnoreCase(str)) {
                                                        return Boolean.valueOf(UserSessionManager.isLogOut());
                                                    }
                                                    if ("login/isMemberLogin".equalsIgnoreCase(str)) {
                                                        return UserSessionManager.isMemberLogin();
                                                    }
                                                    if ("login/isNonMemberLogin".equalsIgnoreCase(str)) {
                                                        return UserSessionManager.isNonMemberLogin();
                                                    }
                                                    if ("login/getUserModel".equalsIgnoreCase(str)) {
                                                        return UserSessionManager.getRawUserModel();
                                                    }
                                                    if ("login/getCachedUserModel".equalsIgnoreCase(str)) {
                                                        return UserSessionManager.getCachedUserModel();
                                                    }
                                                    if ("login/getLoginTicket".equalsIgnoreCase(str)) {
                                                        return UserSessionManager.getAuthTicket();
                                                    }
                                                    if ("login/updateLoginTicket".equalsIgnoreCase(str)) {
                                                        // The setter keys from here on write into
                                                        // UserSessionManager and then drop through to the
                                                        // shared null return.
                                                        UserSessionManager.setAuthTicket((String) objArr[0]);
                                                    } else {
                                                        if ("login/updateLoginStatus".equalsIgnoreCase(str)) {
                                                            // objArr[0] must be a non-null Integer; a null is
                                                            // unboxed by intValue() and throws
                                                            // NullPointerException.
                                                            UserSessionManager.setLoginStatus(((Integer) objArr[0]).intValue());
                                                        } else {
                                                            if ("login/updateUserModel".equalsIgnoreCase(str)) {
                                                                UserSessionManager.saveUserModel((UserInfoViewModel) objArr[0]);
                                                            } else {
                                                                if ("login/updateLoginSession".equalsIgnoreCase(str)) {
                                                                    // Stores objArr[1] under the key objArr[0];
                                                                    // "login/getLoginSessionForKey" reads the value back
                                                                    // by the same key.
                                                                    UserSessionManager.setValue((String) objArr[0], (String) objArr[1]);
                                                                } else {
                                                                    if ("login/getLoginSessionForKey".equalsIgnoreCase(str)) {
                                                                        return UserSessionManager.getValue((String) objArr[0]);
                                                                    }
                                                                    if ("login/forceloginSuccess".equalsIgnoreCase(str)) {
                                                                        // Two events are posted in this order: first a
                                                                        // SimpleFlag with success true, then a
                                                                        // CtripLoginEvent built with (true, 1, "").
                                                                        // Subscribers to either type see the forced success.
                                                                        LoginResults.SimpleFlag simpleFlag = new LoginResults.SimpleFlag();
                                                                        simpleFlag.success = true;
                                                                        CtripEventBus.post(simpleFlag);
                                                                        CtripEventBus.post(new CtripLoginManager.CtripLoginEvent(true, 1, ""));
                                                                    } else {
                                                                        if ("login/qunarBind".equalsIgnoreCase(str)) {
                                                                            // Starts the bind screen only when context is a
                                                                            // CtripBaseActivity and objArr[1] is the bind
                                                                            // callback; any other input does nothing and reports
                                                                            // nothing. objArr[1] is read before any length
                                                                            // check, so fewer than two arguments throw.
                                                                            if (context != null && (context instanceof CtripBaseActivity) && (objArr[1] instanceof CtripLoginManager.QunaerBindCallback)) {
                                                                                QAuthEntryActivity.startAuth((CtripBaseActivity) context, (String) objArr[0], (CtripLoginManager.QunaerBindCallback) objArr[1]);
                                                                            }
                                                                        } else {
                                                                            if ("login/qunarUnBindWithUId".equalsIgnoreCase(str)) {
                                                                                // The context is checked but not passed on; the
                                                                                // unbind runs by name from objArr[0], and its
                                                                                // outcome goes only to the callback in objArr[1].
                                                                                if (context != null && (context instanceof CtripBaseActivity) && (objArr[1] instanceof CtripLoginManager.QunaerUnBindCallback)) {
                                                                                    UserSessionManager.unbindQunaerByName((String) objArr[0], (CtripLoginManager.QunaerUnBindCallback) objArr[1]);
                                                                                }
                                                                            } else {
                                                                                if ("login/qunarUnBindWithOpenId".equalsIgnoreCase(str)) {
                                                                                    // Same guard as the route above, but the unbind is
                                                                                    // keyed by the open id in objArr[0].
                                                                                    if (context != null && (context instanceof CtripBaseActivity) && (objArr[1] instanceof CtripLoginManager.QunaerUnBindCallback)) {
                                                                                        UserSessionManager.unbindQunaerByOpenId((String) objArr[0], (CtripLoginManager.QunaerUnBindCallback) objArr[1]);
                                                                                    }
                                                                                } else {
                                                                                    if ("login/bindList".equalsIgnoreCase(str)) {
                                                                                        // Unlike the neighbouring guarded routes, a wrong
                                                                                        // context here is logged as an error instead of
                                                                                        // being ignored silently.
                                                                                        if (context != null && (context instanceof CtripBaseActivity)) {
                                                                                            UserThirdUnbindActivity.start((CtripBaseActivity) context);
                                                                                        } else {
                                                                                            LogUtil.e("bus call params error: login/bindList");
                                                                                        }
                                                                                    } else {
                                                                                        if ("login/selectCountryCode".equalsIgnoreCase(str)) {
                                                                                            // Both arguments are type-checked before the casts,
                                                                                            // so a wrong type skips the selector instead of
                                                                                            // throwing; a call with fewer than two arguments
                                                                                            // still throws on the index.
                                                                                            if (context != null && (context instanceof CtripBaseActivity) && (objArr[0] instanceof GetCountryCode.CountryCodeInfoModel) && (objArr[1] instanceof CtripLoginManager.CountryCodeSelCallBack)) {
                                                                                                GetCountryCode.CountryCodeInfoModel countryCodeInfoModel = (GetCountryCode.CountryCodeInfoModel) objArr[0];
                                                                                                LoginSessionManager.getInstance().openCountryCodeSelector(context, countryCodeInfoModel, (CtripLoginManager.CountryCodeSelCallBack) objArr[1]);
                                                                                            }
                                                                                        } else if ("login/otherPushSubscribe".equalsIgnoreCase(str)) {
                                                                                            // Runs a blocking network request on the caller's
                                                                                            // thread and returns its BusinessResponseEntity,
                                                                                            // which may have been rewritten as a failure by
                                                                                            // getOtherPushMsgSubscribe.
                                                                                            return getOtherPushMsgSubscribe((BusinessRequestEntity) objArr[0]);
                                                                                        } else {
                                                                                            // Matched with case-sensitive equals. The three
                                                                                            // optional flags come from objArr[1..3] and default
                                                                                            // to false, false and true when missing or null. For
                                                                                            // example, {cb, true} gives (true, false, true).
                                                                                            if ("login/checkRealName".equals(str)) {
                                                                                                if (context != null && (context instanceof CtripBaseActivity) && (objArr[0] instanceof CtripLoginManager.CheckRealNameCallBack)) {
                                                                                                    LoginSessionManager.getInstance().checkRealName(context, (CtripLoginManager.CheckRealNameCallBack) objArr[0], objArr.length >= 2 && objArr[1] != null ? ((Boolean) objArr[1]).booleanValue() : false, objArr.length >= 3 && objArr[2] != null ? ((Boolean) objArr[2]).booleanValue() : false, objArr.length >= 4 && objArr[3] != null ? ((Boolean) objArr[3]).booleanValue() : true);
                                                                                                }
                                                                                            } else {
                                                                                                if ("login/openWeChatWebView".equalsIgnoreCase(str)) {
                                                                                                    // A WeChat OpenWebview request carrying the URL in
                                                                                                    // objArr[0] is sent through the shared WX API; no
                                                                                                    // result is returned.
                                                                                                    OpenWebview.Req req = new OpenWebview.Req();
                                                                                                    req.url = (String) objArr[0];
                                                                                                    ThirdPartyLoginManager.getInstance().getWXApi().sendReq(req);
                                                                                                } else {
                                                                                                    if ("login/bindWechat".equalsIgnoreCase(str)) {
                                                                                                        // Starts the bind screen with
                                                                                                        // BindThirdType.BindWechat, and only when both the
                                                                                                        // context and the callback have the right types.
                                                                                                        if (context != null && (context instanceof CtripBaseActivity) && (objArr[0] instanceof CtripLoginManager.BindWechatCallBack)) {
                                                                                                            BindExecuteActivity.start((CtripBaseActivity) context, BindThirdType.BindWechat, (CtripLoginManager.BindWechatCallBack) objArr[0]);
                                                                                                        }
                                                                                                    } else {
                                                                                                        if ("login/openMiniProgram".equalsIgnoreCase(str)) {
                                                                                                            String str5;
                                                                                                            // With a context that is not a CtripBaseActivity,
                                                                                                            // nothing is launched. Each of the four arguments
                                                                                                            // below is optional and falls back to a default when
                                                                                                            // it is missing, null or of the wrong type.
                                                                                                            if (context != null && (context instanceof CtripBaseActivity)) {
                                                                                                                int length = objArr != null ? objArr.length : 0;
                                                                                                                if (length <= 0 || objArr[0] == null || !(objArr[0] instanceof String)) {
                                                                                                                    str5 = "";
                                                                                                                } else {
                                                                                                                    str5 = (String) objArr[0];
                                                                                                                }
                                                                                                                // userName defaults to the empty string.
                                                                                                                String userName = str5;
                                                                                                                // the path arrives Base64-encoded; it stays empty if decoding fails
                                                                                                                if (length <= 1 || objArr[1] == null || !(objArr[1] instanceof String)) {
                                                                                                                    str5 = "";
                                                                                                                } else {
                                                                                                                    str5 = "";
                                                                                                                    try {
                                                                                                                        // Flag 2 is Base64.NO_WRAP; the decoded bytes are
                                                                                                                        // read as UTF-8.
                                                                                                                        str5 = new String(Base64.decode((String) objArr[1], 2), "utf-8");
                                                                                                                    } catch (UnsupportedEncodingException e) {
                                                                                                                        e.printStackTrace();
                                                                                                                    }
                                                                                                                }
                                                                                                                String path = str5;
                                                                                                                int miniProgramType;
                                                                                                                // miniProgramType defaults to 0, and a non-Integer
                                                                                                                // value is ignored.
                                                                                                                if (length <= 2 || objArr[2] == null || !(objArr[2] instanceof Integer)) {
                                                                                                                    miniProgramType = 0;
                                                                                                                } else {
                                                                                                                    miniProgramType = ((Integer) objArr[2]).intValue();
                                                                                                                }
                                                                                                                int withCrossTicket;
                                                                                                                if (length <= 3 || objArr[3] == null || !(objArr[3] instanceof Integer)) {
                                                                                                                    withCrossTicket = 0;
                                                                                                                } else {
                                                                                                                    withCrossTicket = ((Integer) objArr[3]).intValue();
                                                                                                                }
                                                                                                                // Only the value 1 triggers the cross-ticket check
                                                                                                                // first. For example, {"name", path, 0, 1} waits for
                                                                                                                // the ticket, while {"name", path, 0, 2} launches
                                                                                                                // right away with the unmodified path.
                                                                                                                if (withCrossTicket == 1) {
                                                                                                                    CommonLoginManager.instance().checkCrossTicket((CtripBaseActivity) context, new CtripLoginManager.CheckCrossTicketCallBack() {
                                                                                                                        @Override
                                                                                                                        public void onResponse(String str) {
                                                                                                                            // An empty or null ticket launches with the decoded
                                                                                                                            // path as it is; otherwise the session manager
                                                                                                                            // appends the login token to it. userName, path and
                                                                                                                            // miniProgramType are captured by the callback, so
                                                                                                                            // they must stay unchanged after they are set.
                                                                                                                            String queryPath = StringUtil.emptyOrNull(str) ? path : LoginSessionManager.getInstance().appendLoginToken(path, str);
                                                                                                                            ThirdPartyLoginManager.getInstance().launchWeChatMiniProgram(userName, queryPath, miniProgramType);
                                                                                                                        }
                                                                                                                    });
                                                                                                                } else {
                                                                                                                    ThirdPartyLoginManager.getInstance().launchWeChatMiniProgram(userName, path, miniProgramType);
                                                                                                                }
                                                                                                            }
                                                                                                        } else if ("login/fetchWXInfo".equalsIgnoreCase(str)) {
                                                                                                            // objArr[0] is cast without a check, so the callback
                                                                                                            // must come first.
                                                                                                            final CtripLoginManager.WechatUserInfoCallBack wechatUserInfoCallBack = (CtripLoginManager.WechatUserInfoCallBack) objArr[0];
                                                                                                            int returnJson = 0;
                                                                                                            // returnJson becomes 1 only for a Boolean true in
                                                                                                            // objArr[1]. A missing, null or false value leaves
                                                                                                            // 0, and 0 selects the user-info request instead of
                                                                                                            // the JSON reply.
                                                                                                            if ((objArr != null ? objArr.length : 0) <= 1 || objArr[1] == null || !(objArr[1] instanceof Boolean)) {
                                                                                                                returnJson = 0;
                                                                                                            } else {
                                                                                                                returnJson = ((Boolean) objArr[1]).booleanValue() ? 1 : 0;
                                                                                                            }
                                                                                                            final int returnJsonCopy = returnJson;
                                                                                                            ThirdPartyLoginManager.getInstance().loginWeChat(new CtripLoginManager.ThirdCallback() {
                                                                                                                @Override
                                                                                                                public void onResponse(CtripLoginManager.ThirdResponse thirdResponse) {
                                                                                                                    // JSON mode reports only the outcome of the WeChat
                                                                                                                    // login. code is 0 when an access string came back,
                                                                                                                    // 2 when the message equals the fixed text in the
                                                                                                                    // comparison, and 1 for any other failure. authCode
                                                                                                                    // carries the access string; a null value makes
                                                                                                                    // Android's JSONObject.put drop the key.
                                                                                                                    if (returnJsonCopy != 0) {
                                                                                                                        try {
                                                                                                                            JSONObject jSONObject = new JSONObject();
                                                                                                                            if (!StringUtil.emptyOrNull(thirdResponse.accessStr)) {
                                                                                                                                jSONObject.put("code", 0);
                                                                                                                            } else {
                                                                                                                                if ("\u5df2\u53d6\u6d88".equals(thirdResponse.message)) {
                                                                                                                                    jSONObject.put("code", 2);
                                                                                                                                } else {
                                                                                                                                    jSONObject.put("code", 1);
                                                                                                                                }
                                                                                                                            }
                                                                                                                            jSONObject.put("authCode", thirdResponse.accessStr);
                                                                                                                            wechatUserInfoCallBack.onResponse(jSONObject);
                                                                                                                        } catch (JSONException e) {
                                                                                                                            e.printStackTrace();
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        // Without JSON mode, the access string is exchanged
                                                                                                                        // for user info, and the result goes to the same
                                                                                                                        // caller's callback.
                                                                                                                        ThirdPartyLoginManager.getInstance().requestWeChatUserInfo(thirdResponse.accessStr, wechatUserInfoCallBack);
                                                                                                                    }
                                                                                                                }
                                                                                                            });
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Shared exit for every action route and every unmatched key.
                    return null;
                } else {
                    return CtripLoginActivity.class;
                }
            }
            // Reached only for "login/checkWXEntryActivity"; a null context yields false.
            return Boolean.valueOf(context instanceof WXEntryActivity);
        }
        // Reached only for "login/ExecCommand". obj is cast to BusinessRequestEntity and
        // dispatched; a call with no arguments passes null to the dispatcher.
        return LoginServiceDispatcher.getInstance().dispatch((BusinessRequestEntity) obj);
    }

    /**
     * No URL routes are handled; every URL gives null.
     */
    public Object doURLJob(Context context, String str) {
        return null;
    }

    /**
     * Starts work that finishes later and reports it through asyncCallResultListener. Of the four
     * keys, only slideCheck, sendLogin and sendNonMemberLogin call the listener;
     * "login/jumpToMemberLoginWithBlock" starts the login flow without calling it, and an unknown
     * key does nothing.
     */
    public void doAsyncDataJob(Context context, String str, AsyncCallResultListener asyncCallResultListener, Object... objArr) {
        // The progress dialog stays null unless slideCheck is asked to show one; sendRequest
        // receives whichever value results.
        CtripBaseDialogFragmentV2 ctripBaseDialogFragmentV22 = null;
        boolean z = false;
        boolean zBooleanValue;
        if ("login/jumpToMemberLoginWithBlock".equalsIgnoreCase(str)) {
            // objArr[0] must be the Activity, and a null Activity makes the whole route a no-op.
            Activity activity = (Activity) objArr[0];
            if (activity != null) {
                int length = objArr != null ? objArr.length : 0;
                // Optional arguments: objArr[1] is the force-login flag (default false), objArr[2]
                // is the login type (default 1), and objArr[3] is the look-order-by-mobile flag
                // (default false). For example, {act, true, 3} forces login with type 3.
                if (length >= 2 && objArr[1] != null && (objArr[1] instanceof Boolean)) {
                    zBooleanValue = ((Boolean) objArr[1]).booleanValue();
                } else {
                    zBooleanValue = false;
                }
                int i = 1;
                if (length >= 3 && objArr[2] != null && (objArr[2] instanceof Integer)) {
                    i = ((Integer) objArr[2]).intValue();
                }
                z = length >= 4 && objArr[3] != null && (objArr[3] instanceof Boolean) ? ((Boolean) objArr[3]).booleanValue() : false;
                CtripLoginModel.LoginModelBuilder loginModelBuilder = new CtripLoginModel.LoginModelBuilder(i);
                loginModelBuilder.setBLookOrderByMobile(z);
                loginModelBuilder.setBForceLogin(zBooleanValue);
                CtripLoginModel ctripLoginModelCreat = loginModelBuilder.creat();
                // Type 3 on a CtripBaseActivity tries the SIM path first; it is used only when the
                // SIM is ready and the switch helper enables SIM login. For example, {act, false,
                // 3} with no SIM falls back to goLogin, and any type other than 3 always uses
                // goLogin.
                if (3 == ctripLoginModelCreat.builder.loginType && (activity instanceof CtripBaseActivity)) {
                    CtripBaseActivity ctripBaseActivity = (CtripBaseActivity) activity;
                    SimLoginManager simLoginManager = SimLoginManager.getInstance(activity);
                    Activity activity2 = activity;
                    if (simLoginManager.isSimReady(activity2) && MyCtripSwitchHelper.isSimLoginEnabled()) {
                        SimLoginManager.getInstance(activity2).fetchSimPhoneInfo(ctripLoginModelCreat, ctripBaseActivity);
                    } else {
                        CtripLoginManager.goLogin(ctripLoginModelCreat, activity);
                    }
                } else {
                    CtripLoginManager.goLogin(ctripLoginModelCreat, activity);
                }
            }
        } else if ("login/slideCheck".equalsIgnoreCase(str)) {
            // Skipped entirely for a context that is not a CtripBaseActivity, and then the
            // listener is never called.
            if (context != null && (context instanceof CtripBaseActivity)) {
                int length2 = objArr != null ? objArr.length : 0;
                // objArr[0] must be a Boolean or null; true shows a progress dialog that can be
                // dismissed neither by back, by tapping outside, nor by the business cancel.
                if (objArr[0] != null && ((Boolean) objArr[0]).booleanValue()) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
                    ctripDialogExchangeModelBuilder.setBackable(false).setSpaceable(false);
                    ctripDialogExchangeModelBuilder.setBussinessCancleable(false);
                    ctripDialogExchangeModelBuilder.setDialogContext("\u767b\u5f55\u4e2d...");
                    ctripBaseDialogFragmentV22 = CtripDialogManager.showDialogFragment(((CtripBaseActivity) context).getSupportFragmentManager(), ctripDialogExchangeModelBuilder.creat(), null, (CtripBaseActivity) context);
                }
                // Both identifiers fall back to fixed defaults when they are missing, null, not a
                // String or empty. For example, {false, "", "x"} uses "480531" and "x".
                String str2 = (length2 <= 1 || objArr[1] == null || !(objArr[1] instanceof String) || StringUtil.emptyOrNull((String) objArr[1])) ? "480531" : (String) objArr[1];
                String str3 = (length2 <= 2 || objArr[2] == null || !(objArr[2] instanceof String) || StringUtil.emptyOrNull((String) objArr[2])) ? "crm_login_app" : (String) objArr[2];
                ISlideCheckAPI iSlideCheckAPICreateSlideAPI = SlideAPIFactory.createSlideAPI((CtripBaseActivity) context, str2, str3);
                // The slide API is handed to the session manager before any request is sent.
                LoginSessionManager.getInstance().setSlideDeviceInfo(iSlideCheckAPICreateSlideAPI);
                // The request goes out only when device config is set; otherwise the listener is
                // never called and any progress dialog shown above stays as it is.
                if (iSlideCheckAPICreateSlideAPI.isSetDeviceConfig()) {
                    iSlideCheckAPICreateSlideAPI.sendRequest(new SlideUtil.CheckLoginListener() {
                        @Override
                        public void onSuccess(String username, String session) {
                            // A success callback with an empty or null username is reported as
                            // "fail". A real success passes the username and the session as the
                            // two result values.
                            if (!StringUtil.emptyOrNull(username)) {
                                asyncCallResultListener.asyncCallResult("success", username, session);
                            } else {
                                asyncCallResultListener.asyncCallResult("fail", new Object[0]);
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            asyncCallResultListener.asyncCallResult("fail", new Object[0]);
                        }

                        @Override
                        public void onCancel() {
                            asyncCallResultListener.asyncCallResult("cancel", new Object[0]);
                        }
                    }, ctripBaseDialogFragmentV22, Env.isTestEnv());
                }
            }
        } else if ("login/sendLogin".equalsIgnoreCase(str)) {
            // objArr[0] and objArr[1] are passed as the two leading String arguments, with an
            // empty third string, the normal widget type and false. The listener gets "success"
            // exactly when no SOTP error came back; the response entity itself is not forwarded.
            LoginSender.getInstance().sendLogin((String) objArr[0], (String) objArr[1], "", LoginWidgetTypeEnum.NormalType, false, new SotpCallback() {
                @Override
                public void onResult(BusinessResponseEntity businessResponseEntity, SOTPClient.SOTPError error) {
                    if (error == null) {
                        asyncCallResultListener.asyncCallResult("success", new Object[0]);
                    } else {
                        asyncCallResultListener.asyncCallResult("fail", new Object[0]);
                    }
                }
            });
        } else if ("login/sendNonMemberLogin".equalsIgnoreCase(str)) {
            // Same success and fail mapping as sendLogin, but this route takes no arguments.
            LoginSender.getInstance().sendNonMemberLogin(new SotpCallback() {
                @Override
                public void onResult(BusinessResponseEntity businessResponseEntity, SOTPClient.SOTPError error) {
                    if (error == null) {
                        asyncCallResultListener.asyncCallResult("success", new Object[0]);
                    } else {
                        asyncCallResultListener.asyncCallResult("fail", new Object[0]);
                    }
                }
            });
        }
    }

    /**
     * Asynchronous URL routes are not handled, so the listener is never called.
     */
    public void doAsyncURLJob(Context context, String str, AsyncCallResultListener asyncCallResultListener) {
    }

    /**
     * Blocks on CtripBusiness.sendServer and returns the same entity after adjusting it.
     */
    private static BusinessResponseEntity getOtherPushMsgSubscribe(BusinessRequestEntity getOtherPushMsgSubscribe) {
        BusinessResponseEntity businessResponseEntitySendServer = CtripBusiness.sendServer(getOtherPushMsgSubscribe, OtherPushMsgSubscribeResponse.class);
        OtherPushMsgSubscribeResponse otherPushMsgSubscribeResponse = (OtherPushMsgSubscribeResponse) businessResponseEntitySendServer.getResponseBean();
        // The response state is checked first, so the result bean is read only after a transport
        // success. For example, state "0" with result 3 becomes state "1", error code 10001, and
        // the server's resultMessage as error info; result 0, or any other state, is returned
        // unchanged.
        if (businessResponseEntitySendServer.getResponseState().equals("0") && otherPushMsgSubscribeResponse.result != 0) {
            businessResponseEntitySendServer.setResponseState("1");
            businessResponseEntitySendServer.setErrorCode(10001);
            businessResponseEntitySendServer.setErrorInfo(otherPushMsgSubscribeResponse.resultMessage);
        }
        return businessResponseEntitySendServer;
    }
}
