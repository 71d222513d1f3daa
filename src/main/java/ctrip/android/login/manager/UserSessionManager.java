/*
 * Manages the logged-in user session across an in-memory LoginSessionCache and a persistent
 * UserInfoStorage, both looked up from the application context on each call. Reads try the cache
 * first, fall back to storage, and write what they load back into the cache; setValue and
 * setAuthTicket write to both stores. Login state combines the cached user model, complete only
 * when userID and authentication are non-empty, with the status enum set by setLoginStatus.
 * getCurrentUserModel can restore a user from the stored serialized model and mark them logged in.
 * Network helpers fetch member tasks and send unbind requests, reporting results through the event
 * bus or a callback.
 */
package ctrip.android.login.manager;

import android.text.TextUtils;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.serverapi.GetMemberTaskById;
import ctrip.android.login.manager.serverapi.QunaerBind;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class UserSessionManager {

    /**
     * Sends a member-task request for the scene's code with a 3000 ms timeout. Both outcomes post
     * a MemberTaskResult on the event bus carrying the scene, widget type and user info. Success
     * requires a non-null response whose bean returnCode is 0; an HTTP error posts a failure with
     * a null bean.
     */
    public static void fetchMemberTaskAndPostEvent(final SceneType scene, final UserInfoViewModel userInfo, final LoginWidgetTypeEnum widgetType) {
        GetMemberTaskById.GetMemberTaskByIdRequest request = new GetMemberTaskById.GetMemberTaskByIdRequest(userInfo, scene.getCode());
        CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(
                request.getPath(), request, GetMemberTaskById.GetMemberTaskByIdResponse.class);
        httpRequest.timeout(3000);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<GetMemberTaskById.GetMemberTaskByIdResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<GetMemberTaskById.GetMemberTaskByIdResponse> response) {
                boolean success = response != null && response.responseBean.returnCode == 0;
                dispatchResult(success, response == null ? null : response.responseBean);
            }

            @Override
            public void onError(CTHTTPError error) {
                dispatchResult(false, null);
            }

            // Shared by the success and error paths, so the user model is always pushed to the
            // login manager, and this happens before the event is posted.
            private void dispatchResult(boolean isSuccess, GetMemberTaskById.GetMemberTaskByIdResponse response) {
                LoginResults.MemberTaskResult eventResult = new LoginResults.MemberTaskResult(isSuccess, "", response, scene);
                eventResult.setWidgetType(widgetType);
                eventResult.setUserInfo(userInfo);

                CtripLoginManager.updateUserModel(userInfo);

                CtripEventBus.post(eventResult);
            }
            
        });
    }

    /**
     * Fetched per call from the foundation context rather than kept in a field.
     */
    private static UserInfoStorage getLoginStorage() {
        return UserInfoStorage.getInstance(FoundationContextHolder.getContext());
    }


    private static LoginSessionCache getSessionCache() {
        return LoginSessionCache.getInstance(FoundationContextHolder.getContext());
    }


    /**
     * If the cached model is missing or lacks userID or authentication, decodes the serialized
     * model from storage. When decoding yields a model, it sets auto login to "T", pushes the
     * model to the login manager, stores its authentication as auth_ticket, and sets login status
     * 1. Because getCachedUserModel returns null while the session is logged out, a logged-out
     * session also goes down this restore path.
     */
    public static UserInfoViewModel getCurrentUserModel() {
        UserInfoViewModel userInfoViewModel = getCachedUserModel();
        if (userInfoViewModel == null || TextUtils.isEmpty(userInfoViewModel.userID) || TextUtils.isEmpty(userInfoViewModel.authentication)) {
            String userModelCache = UserInfoStorage.getInstance(FoundationContextHolder.getContext()).getUserModelCache();
            userInfoViewModel = LoginSessionManager.getInstance().decodeUserInfo(userModelCache,false);
            if (userInfoViewModel != null) {
                setValue("IS_AUTO_LOGIN", "T");
                CtripLoginManager.updateUserModel(userInfoViewModel);
                setValue("auth_ticket", userInfoViewModel.authentication);
                CtripLoginManager.updateLoginStatus(1);
            }
        }
        return userInfoViewModel;
    }

    /**
     * Looks only at the raw cached model and ignores the status enum.
     */
    private static boolean isUserLoggedIn() {
        UserInfoViewModel model = getRawUserModel();
        return model != null && !TextUtils.isEmpty(model.userID) && !TextUtils.isEmpty(model.authentication);
    }

    /**
     * True only when no complete model is cached and the status is LogOUT. A complete model with
     * LogOUT status makes this false, and it also makes both login checks below false.
     */
    public static boolean isLogOut() {
        return !isUserLoggedIn() && getSessionCache().getLoginStatus() == LoginSessionCache.LoginStatusEnum.LogOUT;
    }
    
    /**
     * Requires both a complete model and the matching status enum; the non-member check below
     * works the same way with NonMemberLogin.
     */
    public static boolean isMemberLogin() {
        return isUserLoggedIn() && getSessionCache().getLoginStatus() == LoginSessionCache.LoginStatusEnum.MemberLogin;
    }
    
    public static boolean isNonMemberLogin() {
        return isUserLoggedIn() && getSessionCache().getLoginStatus() == LoginSessionCache.LoginStatusEnum.NonMemberLogin;
    }

    /**
     * Returns null whenever isLogOut holds, even if a model entry is present in the cache.
     */
    public static UserInfoViewModel getCachedUserModel() {
        if (isLogOut()) {
            return null;
        }

        UserInfoViewModel info = LoginSessionManager.castTo(
                getSessionCache().get("OPTION_USERMODEL_CACHE"), UserInfoViewModel.class);
        return info;
    }

    /**
     * Reads the cached entry without consulting the login status, which is why isUserLoggedIn can
     * use it without recursing through isLogOut.
     */
    public static UserInfoViewModel getRawUserModel() {
        UserInfoViewModel info = LoginSessionManager.castTo(
                getSessionCache().get("OPTION_USERMODEL_CACHE"), UserInfoViewModel.class);
        return info;
    }


    /**
     * A null or empty cached ticket falls back to storage, and the stored value is written into
     * the cache even when it is also empty.
     */
    public static String getAuthTicket() {
        String auth = (String) getSessionCache().get("auth_ticket");

        if (StringUtil.emptyOrNull(auth)) {
            auth = getLoginStorage().getAuthTicket();
            getSessionCache().put("auth_ticket", auth);
        }
        return auth;
    }

    /**
     * Writes to the cache and to storage, so a later getAuthTicket finds the value in either
     * place.
     */
    public static void setAuthTicket(String value) {
        getSessionCache().put("auth_ticket", value);
        getLoginStorage().putValue("auth_ticket", value);
    }

    /**
     * 0 maps to LogOUT, 1 to MemberLogin and 2 to NonMemberLogin; any other value leaves the
     * current status unchanged.
     */
    public static void setLoginStatus(int status) {
        switch (status) {
            case 0:
                getSessionCache().setLoginStatus(LoginSessionCache.LoginStatusEnum.LogOUT);
                break;
            case 1:
                getSessionCache().setLoginStatus(LoginSessionCache.LoginStatusEnum.MemberLogin);
                break;
            case 2:
                getSessionCache().setLoginStatus(LoginSessionCache.LoginStatusEnum.NonMemberLogin);
                break;
        }
    }

    /**
     * Caches the object returned by model.clone() in place of the caller's instance, then logs a
     * trace where hasData is 1 if the model's authentication is non-empty and 0 otherwise.
     */
    public static void saveUserModel(UserInfoViewModel model) {
        UserInfoViewModel info = model.clone();
        getSessionCache().remove("OPTION_USERMODEL_CACHE");

        getSessionCache().put("OPTION_USERMODEL_CACHE",info);

        int hasData = 0;
        if (model != null && !TextUtils.isEmpty(model.authentication)) {
            hasData = 1;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("hasData", hasData);
        LogUtil.logTrace("o_login_updateUserModel", map);
    }


    /**
     * For any key other than OPTION_USERMODEL_CACHE (compared case-insensitively), the value goes
     * into the cache. For that key, an empty value clears the cache entry and logs a trace, while
     * a non-empty value skips the cache. Storage is written in every case.
     */
    public static void setValue(String key, String value) {
        if(!"OPTION_USERMODEL_CACHE".equalsIgnoreCase(key)){
            getSessionCache().put(key, value);
        }else if(TextUtils.isEmpty(value)&& "OPTION_USERMODEL_CACHE".equalsIgnoreCase(key)){
            getSessionCache().put(key, null);
            LogUtil.logTrace("o_login_clearUserModel", null);
        }

        getLoginStorage().putValue(key, value);
    }
    /**
     * An empty cached value triggers a storage read, and the result is cached for the next call.
     */
    public static String getValue(String key) {
        String value = LoginSessionManager.castTo(
                getSessionCache().get(key), String.class);
        if (StringUtil.emptyOrNull(value)) {
            value= getLoginStorage().getString(key);
            getSessionCache().put(key,value);
        }
        return value;
    }

    /**
     * Each key is set to "" through setValue, so the cache and storage both hold empty strings; a
     * later getValue falls back to storage and still gets "".
     */
    public static void clearLoginInfo() {
        setValue("USER_ACCOUNT_NAME", "");
        setValue("USER_ID", "");
        setValue("USER_PWD", "");
        setValue("IS_OVERSEAS", "");
        setValue("IS_AUTO_LOGIN", "");
        setValue("IS_SAVE_USER_PWD", "");
        setValue("IS_SAVE_USER_ID", "");
    }

    /**
     * Maps the partner label to a platform type string; a label that matches none of the branches
     * sends an empty type. A returnCode of 0 yields code 200 with a fixed message, other codes
     * pass the server's code and message through, and an HTTP error yields 201. The callback may
     * be null.
     */
    public static void unbindQunaerByName(String partner, final CtripLoginManager.QunaerUnBindCallback callback){
        String platType = "";
        if ("\u53bb\u54ea\u513f".equals(partner)) {
            platType = "qunar_both";
        } else if ("\u5fae\u4fe1".equals(partner)) {
            platType = "wechat_union";
        } else if ("QQ".equals(partner)) {
            platType = "qq";
        } else if ("\u5fae\u535a".equals(partner)) {
            platType = "sina";
        } else if ("\u767e\u5ea6".equals(partner)) {
            platType = "baidu";
        } else if ("\u652f\u4ed8\u5b9d".equals(partner)) {
            platType = "alipay";
        }

        QunaerBind.QunaerUnBindWithUId request = new QunaerBind.QunaerUnBindWithUId(platType);
        CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(
                request.getPath(), request, QunaerBind.QunaerUnBindResponse.class);

        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<QunaerBind.QunaerUnBindResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<QunaerBind.QunaerUnBindResponse> response) {

                CtripLoginManager.QunaerResponse qunaerResponse = response.responseBean.resultStatus.returnCode == 0 ?
                        new CtripLoginManager.QunaerResponse(200,"解绑成功") : new CtripLoginManager.QunaerResponse(response.responseBean.resultStatus.returnCode,
                        response.responseBean.resultStatus.message);
                if(callback!=null){
                    callback.onResponse(qunaerResponse);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                if(callback!=null){
                    callback.onResponse(new CtripLoginManager.QunaerResponse(201,"解绑失败"));
                }
            }
        });
    }

    /**
     * Sends the partner value unchanged as the request's open id. A ReturnCode of 0 maps to 200,
     * and any other code or an HTTP error maps to 201; the server's own message is not forwarded.
     */
    public static void unbindQunaerByOpenId(String partner, final CtripLoginManager.QunaerUnBindCallback callback){

        QunaerBind.QunaerUnBindWithOpenId request = new QunaerBind.QunaerUnBindWithOpenId(partner);
        CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(
                request.getPath(), request, QunaerBind.QunaerBindResponse.class);

        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<QunaerBind.QunaerBindResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<QunaerBind.QunaerBindResponse> response) {

                CtripLoginManager.QunaerResponse qunaerResponse = response.responseBean.ReturnCode == 0 ?
                        new CtripLoginManager.QunaerResponse(200,"解绑成功") : new CtripLoginManager.QunaerResponse(201,"解绑失败");
                if(callback!=null){
                    callback.onResponse(qunaerResponse);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                if(callback!=null){
                    callback.onResponse(new CtripLoginManager.QunaerResponse(201,"解绑失败"));
                }
            }
        });
    }


}
