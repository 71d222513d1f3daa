/*
 * Sends the app's login requests and applies each answer to the shared session state. The requests
 * cover non-member and password login, SMS codes, password reset, third-party checks, binding and
 * registration, ticket checks, auto-login and logout. Each SOTP request is tagged with a token
 * made of a prefix plus System.nanoTime(), and many handlers post a LoginResults result carrying
 * that token on CtripEventBus, so subscribers can tell which call answered. Each ...Call method
 * only builds a SenderResultModel that pairs a request with its handler; its public counterpart
 * passes that to send, and sendThirdPartyBindLogin wraps one to chain a user-summary fetch.
 * Successful logins run through completeLogin or onLoginSuccess, which update CtripLoginManager
 * and UserSessionManager, notify other modules over Bus and register push; registerPush(true)
 * leads to logoutByTicket. The single instance holds hasRealName, the checkingLoginStatus guard
 * and the mobileToken kept from a bind answered 303.
 */
package ctrip.android.login.manager;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.http.ParamsIgnore;
import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.business.other.model.KeyValueStringItemModel;
import ctrip.android.login.businessBean.LoginByMoblieAuthTokenResponse;
import ctrip.android.login.businessBean.OtherNonmemberLoginResponse;
import ctrip.android.login.businessBean.OtherUserInformationModel;
import ctrip.android.login.businessBean.OtherUserLoginResponse;
import ctrip.android.login.businessBean.RegisterByMobileAuthTokenResponse;
import ctrip.android.login.businessBean.ResetPasswordByMobileAuthTokenResponse;
import ctrip.android.login.businessBean.SendDynamicPasswordResponse;
import ctrip.android.login.businessBean.SendVerifyCodeResponse;
import ctrip.android.login.businessBean.ThirdPartAuthenticateResponse;
import ctrip.android.login.businessBean.ThirdPartBindAndLoginResponse;
import ctrip.android.login.businessBean.ThirdPartLoginResponse;
import ctrip.android.login.businessBean.UserSummaryInfoModel;
import ctrip.android.login.businessBean.UserSummaryInfoRequest;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.businessBean.ValidateMobilePhoneResponse;
import ctrip.android.login.businessBean.cache.BindVerifyRequest;
import ctrip.android.login.businessBean.cache.OtherSecurityPolicyPageCache;
import ctrip.android.login.businessBean.cache.SecurityPageCache;
import ctrip.android.login.businessBean.cache.ThirdPartyAuthResult;
import ctrip.android.login.businessBean.cache.VerifyPageCache;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.manager.callback.SotpCallback;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.login.manager.serverapi.manager.LoginBindMobilePhoneSM;
import ctrip.android.login.manager.serverapi.manager.LoginHttpServiceManager;
import ctrip.android.login.manager.serverapi.manager.LoginPreCheckBindingInfosSM;
import ctrip.android.login.manager.serverapi.manager.LoginThirdBindByMobileTokenSM;
import ctrip.android.login.manager.serverapi.model.LoginPreCheckBindingInfos;
import ctrip.android.login.manager.serverapi.model.LoginResultStatus;
import ctrip.android.login.manager.serverapi.model.LoginUserInfoModel;
import ctrip.android.login.manager.serverapi.model.LoginUserSummaryInfo;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.pushsdkv2.utils.StorageUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.SOTPClient;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.messagecenter.CtripMessageCenterManager;
import ctrip.business.sotp.LoadSender;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The single instance is created by the first getInstance call; its fields are shared by every
 * caller, so a value written by one login flow is seen by the next.
 */
public class LoginSender {
    /**
     * The names of these constants, not the constants themselves, are sent over Bus to the
     * personinfo loading-state routes, each paired with an OperateStateEnum name.
     */
    public enum DownloaderStateEnum {
        init,
        isLoading,
        isLoadingSuccess,
        isLoadingFail
    }

    /**
     * Only Update is sent by this class, as the first element of each loading-state Bus call.
     */
    public enum OperateStateEnum {
        Read,
        Update
    }

    private static LoginSender instance;
    /**
     * Guard for checkLoginStatusByTicket: 1 lets a new ticket check start, 0 makes further calls
     * return without sending. The check sets it to 0 before sending and back to 1 when an answer
     * arrives with no transport error.
     */
    private int checkingLoginStatus = 1;
    /**
     * Written only by sendLogin, from an extend item whose key is hasRealName (any case): true
     * when its value is True in any case, false for any other value. An answer without that item
     * leaves the previous value in place.
     */
    public boolean hasRealName = true;

    private LoginSender() {
    }

    /**
     * Lazy creation on the first call; later calls return the same object without touching
     * checkingLoginStatus.
     */
    public static LoginSender getInstance() {
        if (instance == null) {
            instance = new LoginSender();
            instance.checkingLoginStatus = 1;
        }
        return instance;
    }

    /**
     * Non-member login. A non-empty userID in the answer counts as success; the result field is
     * not checked. The return value is whatever SOTPClient.sendSOTPRequest returns for the
     * request. Success, server failure and transport error each post exactly one BaseResult before
     * the optional callback runs.
     */
    public String sendNonMemberLogin(final SotpCallback callback) {
        // Start of the timing that goes into elapsedTime as seconds: 1500 ms between send and
        // answer becomes 1.5f.
        final long startTime = System.currentTimeMillis();
        final BusinessRequestEntity request = BusinessRequestFactory.buildInitRequest(OtherNonmemberLoginResponse.class);
        // The token is stored on the request and copied into every posted result, which lets event
        // subscribers tell this call's answer from others.
        request.setToken("sendNotMemberLogin" + System.nanoTime());
        return SOTPClient.getInstance().sendSOTPRequest(request, new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                // Prepared as a failure carrying the request token; only the two failure paths
                // fill in code and detail and post it.
                LoginResults.BaseResult result = new LoginResults.BaseResult(false, request.getToken());
                if (error == null) {
                    long endTime = System.currentTimeMillis();
                    Map<String, Object> ubtBean = new HashMap<>();
                    OtherNonmemberLoginResponse responseModel = (OtherNonmemberLoginResponse) entity.getResponseBean();
                    if (!StringUtil.emptyOrNull(responseModel.userID)) {
                        // A case-insensitive comparison with the current user id. When the server
                        // names a different user, the previous user's session cache is cleared and
                        // both loading states are marked as loaded. A same-id answer skips this.
                        if (!User.getUserID().equalsIgnoreCase(responseModel.userID)) {
                            LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).clear();
                            Bus.callData(null, "personinfo/address_loading_state", new Object[]{OperateStateEnum.Update.name(), DownloaderStateEnum.isLoadingSuccess.name()});
                            Bus.callData(null, "personinfo/person_loading_state", new Object[]{OperateStateEnum.Update.name(), DownloaderStateEnum.isLoadingSuccess.name()});
                        }
                        // The existing user model is patched with only authentication and userID
                        // and written back, so its other fields stay as they were.
                        UserInfoViewModel userModel = CtripLoginManager.getUserModel();
                        userModel.authentication = responseModel.authentication;
                        userModel.userID = responseModel.userID;
                        LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", userModel.authentication);
                        CtripLoginManager.updateUserModel(userModel);
                        UserSessionManager.setValue("IS_AUTO_LOGIN", "T");
                        // A non-member login sets status 2, while the password, ticket and restore
                        // paths in this class set 1 and failures set 0. registerPush(false) then
                        // reports the device as logged in.
                        CtripLoginManager.updateLoginStatus(2);
                        CtripActionLogUtil.setUBTInitEnv(FoundationContextHolder.getApplication());
                        registerPush(false);
                        ubtBean.put("token", request.getToken());
                        ubtBean.put("serviceCode", request.getRequestBean().getRealServiceCode());
                        ubtBean.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                        ubtBean.put("result", "SuccessCallBack");
                        ubtBean.put("resultMsg", "");
                        ubtBean.put("elapsedTime", Float.valueOf((float) (endTime - startTime) / 1000.0f));
                        ubtBean.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                        ubtBean.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                        LogUtil.logTrace("o_sender_nomemberlogin_success", ubtBean);
                        CtripEventBus.post(new LoginResults.BaseResult(true, request.getToken()));
                    } else {
                        // An answer with an empty userID is treated as a failed login: status 0, a
                        // failure trace carrying the entity's error code and info, and a failure
                        // event.
                        CtripLoginManager.updateLoginStatus(0);
                        long endTime2 = System.currentTimeMillis();
                        Map<String, Object> ubtBean2 = new HashMap<>();
                        ubtBean2.put("token", request.getToken());
                        ubtBean2.put("serviceCode", request.getRequestBean().getRealServiceCode());
                        ubtBean2.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                        StringBuilder sb = new StringBuilder();
                        sb.append("FailedCallBack:errCode=");
                        sb.append(entity.getErrorCode());
                        ubtBean2.put("result", sb.toString());
                        ubtBean2.put("resultMsg", entity.getErrorInfo());
                        ubtBean2.put("elapsedTime", Float.valueOf((float) (endTime2 - startTime) / 1000.0f));
                        if (NetworkStateUtil.checkNetworkState()) {
                            ubtBean2.put("hasNetwork", Integer.valueOf(1));
                        } else {
                            ubtBean2.put("hasNetwork", Integer.valueOf(0));
                        }
                        ubtBean2.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                        LogUtil.logTrace("o_sender_nomemberlogin_failed", ubtBean2);
                        result.code = entity.getErrorCode();
                        result.detail = entity.getErrorInfo();
                        CtripEventBus.post(result);
                    }
                } else {
                    // Transport error: the code and message come from the SOTPError, and no login
                    // status or trace is written.
                    result.code = error.errorCode;
                    result.detail = error.errorInfo;
                    CtripEventBus.post(result);
                }
                // Runs on every path, after the event has been posted, and receives the raw entity
                // and error, so it must handle a null entity on transport errors.
                if (callback != null) {
                    callback.onResult(entity, error);
                }
            }
        });
    }

    /**
     * Password login. isGetMemberTask decides whether success is finished by
     * UserSessionManager.fetchMemberTaskAndPostEvent or directly by completeLogin. Either way the
     * success event is posted after that step, and the callback runs last on every path.
     */
    public String sendLogin(String account, String pwd, String identify, LoginWidgetTypeEnum type, final boolean isGetMemberTask, final SotpCallback callback) {
        final LoginWidgetTypeEnum loginWidgetTypeEnum = type;
        final long startTime = System.currentTimeMillis();
        final BusinessRequestEntity request = BusinessRequestFactory.buildPasswordLoginRequest(account, pwd, identify, type, OtherUserLoginResponse.class);
        request.setToken("sendLogin" + System.nanoTime());
        return SOTPClient.getInstance().sendSOTPRequest(request, new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                LoginResults.BaseResult result = new LoginResults.BaseResult(false, request.getToken());
                if (error == null) {
                    // Written for every answer that arrives without a transport error, before the
                    // result code is checked, so a refused password also updates the local ticket
                    // time.
                    LoadSender.setLocalTicketTime(CtripTime.getCurrentCalendar());
                    long endTime = System.currentTimeMillis();
                    OtherUserLoginResponse responseModel = (OtherUserLoginResponse) entity.getResponseBean();
                    // Success needs both a parsed response and result 0; anything else goes to the
                    // failure branch.
                    if (responseModel != null && responseModel.result == 0) {
                        OtherUserInformationModel user = responseModel.userModel;
                        // Every extend item is scanned, so when several hasRealName items arrive
                        // the last one decides the field.
                        for (KeyValueStringItemModel item : responseModel.extend) {
                            if ("hasRealName".equalsIgnoreCase(item.key)) {
                                hasRealName = "True".equalsIgnoreCase(item.value);
                            }
                        }
                        LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", user.authentication);
                        // IS_OVERSEAS is T only for OverseasLogin and F for every other widget
                        // type; the same test picks which action code is logged.
                        CtripLoginManager.updateLoginSession("IS_OVERSEAS", loginWidgetTypeEnum == LoginWidgetTypeEnum.OverseasLogin ? "T" : "F");
                        CtripActionLogUtil.logCode(loginWidgetTypeEnum == LoginWidgetTypeEnum.OverseasLogin ? "c_oversea_login_success" : "c_common_login_success", null);
                        if (user != null) {
                            if (isGetMemberTask) {
                                // The member-task path receives the converted user together with
                                // the NORMAL_LOGIN scene and the widget type, and completeLogin is
                                // not called here.
                                UserSessionManager.fetchMemberTaskAndPostEvent(SceneType.NORMAL_LOGIN, LoginSender.toUserInfoViewModel(user), loginWidgetTypeEnum);
                            } else {
                                LoginSender.this.completeLogin(LoginSender.toUserInfoViewModel(user), true, loginWidgetTypeEnum, true);
                            }
                        }
                        Map<String, Object> ubtBean2 = new HashMap<>();
                        ubtBean2.put("token", request.getToken());
                        ubtBean2.put("serviceCode", request.getRequestBean().getRealServiceCode());
                        ubtBean2.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                        ubtBean2.put("result", "SuccessCallBack");
                        ubtBean2.put("resultMsg", "");
                        ubtBean2.put("elapsedTime", Float.valueOf((float) (endTime - startTime) / 1000.0f));
                        ubtBean2.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                        ubtBean2.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                        LogUtil.logTrace("o_sender_memberlogin_success", ubtBean2);
                        CtripEventBus.post(new LoginResults.BaseResult(true, request.getToken()));
                    } else {
                        // Failure path. Status 0 is set, and the server's result and message are
                        // stored in the shared OtherSecurityPolicyPageCache, where the security
                        // policy page reads them after the event.
                        CtripLoginManager.updateLoginStatus(0);
                        OtherSecurityPolicyPageCache securityPageCache = OtherSecurityPolicyPageCache.getInstance();
                        OtherUserLoginResponse failedResponse = (OtherUserLoginResponse) entity.getResponseBean();
                        securityPageCache.code = failedResponse.result;
                        securityPageCache.subtitle = failedResponse.resultMessage;
                        // Fallbacks keep the trace and event informative: an empty server message
                        // is replaced by the entity's error info, and a zero code by the entity's
                        // error code.
                        String errorInfo = securityPageCache.subtitle;
                        if (StringUtil.emptyOrNull(errorInfo)) {
                            errorInfo = entity.getErrorInfo();
                        }
                        int error2 = securityPageCache.code;
                        if (error2 == 0) {
                            error2 = entity.getErrorCode();
                        }
                        long endTime2 = System.currentTimeMillis();
                        Map<String, Object> ubtBean = new HashMap<>();
                        ubtBean.put("token", request.getToken());
                        ubtBean.put("serviceCode", request.getRequestBean().getRealServiceCode());
                        ubtBean.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                        StringBuilder sb = new StringBuilder();
                        sb.append("FailedCallback:errCode=");
                        sb.append(error2);
                        ubtBean.put("result", sb.toString());
                        ubtBean.put("resultMsg", errorInfo);
                        ubtBean.put("elapsedTime", Float.valueOf((float) (endTime2 - startTime) / 1000.0f));
                        if (NetworkStateUtil.checkNetworkState()) {
                            ubtBean.put("hasNetwork", Integer.valueOf(1));
                        } else {
                            ubtBean.put("hasNetwork", Integer.valueOf(0));
                        }
                        ubtBean.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                        LogUtil.logTrace("o_sender_memberlogin_failed", ubtBean);
                        result.code = error2;
                        result.detail = errorInfo;
                        CtripEventBus.post(result);
                    }
                } else {
                    result.code = error.errorCode;
                    result.detail = error.errorInfo;
                    CtripEventBus.post(result);
                }
                if (callback != null) {
                    callback.onResult(entity, error);
                }
            }
        });
    }

    /**
     * Copies the same seventeen fields from either server bean into a new view model; nickname
     * becomes nickName. A null argument, or any other bean type, fails both instanceof tests and
     * returns a model with only default field values.
     */
    public static UserInfoViewModel toUserInfoViewModel(CtripBusinessBean command) {
        UserInfoViewModel userInfoViewModel = new UserInfoViewModel();
        if (command instanceof OtherUserInformationModel) {
            OtherUserInformationModel server = (OtherUserInformationModel) command;
            if (command != null) {
                userInfoViewModel.address = server.address;
                userInfoViewModel.authentication = server.authentication;
                userInfoViewModel.bindedMobilePhone = server.bindedMobilePhone;
                userInfoViewModel.birthday = server.birthday;
                userInfoViewModel.email = server.email;
                userInfoViewModel.experience = server.experience;
                userInfoViewModel.gender = server.gender;
                userInfoViewModel.mobilephone = server.mobilephone;
                userInfoViewModel.postCode = server.postCode;
                userInfoViewModel.signUpdate = server.signUpdate;
                userInfoViewModel.telephone = server.telephone;
                userInfoViewModel.userName = server.userName;
                userInfoViewModel.vipGrade = server.vipGrade;
                userInfoViewModel.userID = server.userID;
                userInfoViewModel.vipGradeRemark = server.vipGradeRemark;
                userInfoViewModel.userIconList = server.userIconList;
                userInfoViewModel.nickName = server.nickname;
            }
        } else if (command instanceof UserSummaryInfoModel) {
            UserSummaryInfoModel server2 = (UserSummaryInfoModel) command;
            if (command != null) {
                userInfoViewModel.address = server2.address;
                userInfoViewModel.authentication = server2.authentication;
                userInfoViewModel.bindedMobilePhone = server2.bindedMobilePhone;
                userInfoViewModel.birthday = server2.birthday;
                userInfoViewModel.email = server2.email;
                userInfoViewModel.experience = server2.experience;
                userInfoViewModel.gender = server2.gender;
                userInfoViewModel.mobilephone = server2.mobilephone;
                userInfoViewModel.postCode = server2.postCode;
                userInfoViewModel.signUpdate = server2.signUpdate;
                userInfoViewModel.telephone = server2.telephone;
                userInfoViewModel.userName = server2.userName;
                userInfoViewModel.vipGrade = server2.vipGrade;
                userInfoViewModel.userID = server2.userID;
                userInfoViewModel.vipGradeRemark = server2.vipGradeRemark;
                userInfoViewModel.userIconList = server2.userIconList;
                userInfoViewModel.nickName = server2.nickname;
            }
        }
        return userInfoViewModel;
    }

    /**
     * Resets the person, address and user_info loading states to init and clears
     * LoginSessionCache. completeLogin calls it before onLoginSuccess, so the reset happens ahead
     * of the new user's data.
     */
    private void broadcastInitLoadingState() {
        Bus.callData(null, "personinfo/person_loading_state", new Object[]{OperateStateEnum.Update.name(), DownloaderStateEnum.init.name()});
        Bus.callData(null, "personinfo/address_loading_state", new Object[]{OperateStateEnum.Update.name(), DownloaderStateEnum.init.name()});
        Bus.callData(null, "personinfo/user_info_loading_state", new Object[]{OperateStateEnum.Update.name(), DownloaderStateEnum.init.name()});
        LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).clear();
    }

    /**
     * Registers the device for push with the current login state; the HTTP answer is not read and
     * the method returns null. An empty push token is replaced by the client id. loginStatus is -1
     * for logout and 1 for login.
     */
    public String registerPush(final boolean isLogout) {
        final String token = StorageUtil.getPushToken(FoundationContextHolder.getContext());
        Map<String, Object> params = new HashMap<>();
        params.put("head", SOABodyHeadHelper.buildRequestHeadForFastjson(null));
        params.put("clientId", ClientID.getClientID());
        params.put("token", StringUtil.emptyOrNull(token) ? ClientID.getClientID() : token);
        params.put("platform", 2);
        params.put("appId", CtripConfig.APP_ID);
        params.put("loginStatus", isLogout ? -1 : 1);

        // Read before the request is sent, so the later logout uses the ticket that was current at
        // call time even if the login state changes before the answer.
        final String loginTicket = CtripLoginManager.getLoginTicket();
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest("12538/registerPush.json", params, JSONObject.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                // For a logout, the ticket is logged out whether push registration succeeds or
                // fails; for a login, both outcomes do nothing.
                if (isLogout) {
                    getInstance();
                    logoutByTicket(loginTicket);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                if (isLogout) {
                    getInstance();
                    logoutByTicket(loginTicket);
                }
            }
        });
        return null;
    }

    /**
     * Requests a dynamic password SMS. The answer is stored in SecurityPageCache under its generic
     * field names: result in level, message in name and, on success, the send limits in type and
     * status. Success or failure is then posted as a BaseResult.
     */
    public String sendDynamicPassword(String mobile, final SecurityPageCache cache, boolean isCheckMobile) {
        final BusinessRequestEntity request = BusinessRequestFactory.buildMobilePhoneRequest(mobile, isCheckMobile, SendDynamicPasswordResponse.class);
        request.setToken("sendGetDynamicPassword" + System.nanoTime());
        return SOTPClient.getInstance().sendSOTPRequest(request, new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                LoginResults.BaseResult result;
                if (error == null) {
                    SendDynamicPasswordResponse response = (SendDynamicPasswordResponse) entity.getResponseBean();
                    if (response == null || response.result != 0) {
                        cache.level = response.result;
                        cache.name = response.resultMessage;
                        result = new LoginResults.BaseResult(false, request.getToken());
                        result.code = cache.level;
                        result.detail = cache.name;
                        CtripEventBus.post(result);
                        return;
                    }
                    // Counters use the cache's own fields: maxSendTimes goes to type and
                    // leftSendTimes to status, so an answer with 5 allowed and 3 left sets type 5
                    // and status 3.
                    cache.type = response.maxSendTimes;
                    cache.status = response.leftSendTimes;
                    cache.level = response.result;
                    cache.name = response.resultMessage;
                    CtripEventBus.post(new LoginResults.BaseResult(true, request.getToken()));
                    return;
                }
                result = new LoginResults.BaseResult(false, request.getToken());
                result.code = error.errorCode;
                result.detail = error.errorInfo;
                CtripEventBus.post(result);
            }
        });
    }

    public String sendVerifyCode(String phoneNum, int type, String countryID, boolean isCheckMobile, final BindVerifyRequest request) {
        // Builds the call with sendVerifyCodeCall and sends it at once; the SOTP return value is
        // passed through.
        return send(sendVerifyCodeCall(phoneNum, type, countryID, isCheckMobile, request));
    }

    /** The same call, prepared for CtripServerManager.getTargetNow. */
    public SenderResultModel sendVerifyCodeCall(String phoneNum, int type, String countryID, boolean isCheckMobile, final BindVerifyRequest request) {
        // Builds the SMS send request. The handler writes the outcome into the caller's
        // BindVerifyRequest before posting the event, so a subscriber can read the counters when
        // the event arrives.
        final BusinessRequestEntity entity = BusinessRequestFactory.buildSmsSendRequest(phoneNum, type, countryID, isCheckMobile, SendVerifyCodeResponse.class);
        entity.setToken("sendGetVerifyCode" + System.nanoTime());
        return new SenderResultModel(entity, new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity responseEntity, SOTPClient.SOTPError error) {
                LoginResults.BaseResult result;
                if (error == null) {
                    SendVerifyCodeResponse response = (SendVerifyCodeResponse) responseEntity.getResponseBean();
                    // On result 0 the send counters, the result and the message are all copied;
                    // the event carries only success and the token.
                    if (response != null && response.result == 0) {
                        request.maxSendTimes = response.maxSendTimes;
                        request.leftSendTimes = response.leftSendTimes;
                        request.result = response.result;
                        request.resultMessage = response.resultMessage;
                        CtripEventBus.post(new LoginResults.BaseResult(true, entity.getToken()));
                        return;
                    }
                    // On a refused send only result and resultMessage are overwritten, so
                    // maxSendTimes and leftSendTimes keep their values from an earlier answer.
                    request.result = response.result;
                    request.resultMessage = response.resultMessage;
                    result = new LoginResults.BaseResult(false, entity.getToken());
                    result.code = request.result;
                    result.detail = request.resultMessage;
                    CtripEventBus.post(result);
                } else {
                    result = new LoginResults.BaseResult(false, entity.getToken());
                    result.code = error.errorCode;
                    result.detail = error.errorInfo;
                    CtripEventBus.post(result);
                }
            }
        });
    }

    public String checkVerifyCode(String phoneNum, String countryID, int type, String verifyCode, final BindVerifyRequest request) {
        // Builds the call with checkVerifyCodeCall and sends it right away.
        return send(checkVerifyCodeCall(phoneNum, countryID, type, verifyCode, request));
    }

    /** The same call, prepared for CtripServerManager.getTargetNow. */
    public SenderResultModel checkVerifyCodeCall(String phoneNum, String countryID, int type, String verifyCode, final BindVerifyRequest request) {
        final BusinessRequestEntity entity = BusinessRequestFactory.buildSmsVerifyRequest(phoneNum, countryID, type, verifyCode, ValidateMobilePhoneResponse.class);
        entity.setToken("sendCheckVerifyCode" + System.nanoTime());
        // The code check runs over a short connection, as does checkThirdAccountStatusCall and
        // both autoLogin requests.
        entity.setShortConn(true);
        return new SenderResultModel(entity, new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity responseEntity, SOTPClient.SOTPError error) {
                LoginResults.BaseResult result;
                if (error == null) {
                    ValidateMobilePhoneResponse response = (ValidateMobilePhoneResponse) responseEntity.getResponseBean();
                    if (response == null || response.result != 0) {
                        request.result = response.result;
                        request.resultMessage = response.resultMessage;
                        result = new LoginResults.BaseResult(false, entity.getToken());
                        result.code = request.result;
                        result.detail = request.resultMessage;
                        CtripEventBus.post(result);
                        return;
                    }
                    // A passed check fills uid, expirationTime and token on the caller's
                    // BindVerifyRequest next to the counters, so after the success event the
                    // caller holds the server's verification token.
                    request.maxSendTimes = response.maxSendTimes;
                    request.leftSendTimes = response.leftSendTimes;
                    request.uid = response.uID;
                    request.expirationTime = response.expirationTime;
                    request.token = response.token;
                    request.result = response.result;
                    request.resultMessage = response.resultMessage;
                    CtripEventBus.post(new LoginResults.BaseResult(true, entity.getToken()));
                    return;
                }
                result = new LoginResults.BaseResult(false, entity.getToken());
                result.code = error.errorCode;
                result.detail = error.errorInfo;
                CtripEventBus.post(result);
            }
        });
    }

    public String resetPasswordByAuthToken(String mobilePhone, String authtoken, final VerifyPageCache cache) {
        // Resets the password with a token proven by SMS. The answer's result is written to
        // cache.retryCount and its message to cache.token, as the field names stand. Only a
        // transport error posts a failed result.
        final BusinessRequestEntity request = BusinessRequestFactory.buildResetPasswordRequest(mobilePhone, authtoken, ResetPasswordByMobileAuthTokenResponse.class);
        request.setToken("sendResetPwdByAuthToken" + System.nanoTime());
        return SOTPClient.getInstance().sendSOTPRequest(request, new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                LoginResults.BaseResult result;
                if (error == null) {
                    ResetPasswordByMobileAuthTokenResponse response = (ResetPasswordByMobileAuthTokenResponse) entity.getResponseBean();
                    // Written for every answer, before the result is checked, so the cache holds
                    // the latest code and message whichever branch follows.
                    cache.retryCount = response.result;
                    cache.token = response.resultMessage;
                    if (response == null || response.result != 0) {
                        // A refused password is still a reply: the reset page shows its message by the code.
                        result = new LoginResults.BaseResult(true, request.getToken());
                        result.code = cache.retryCount;
                        result.detail = cache.token;
                    } else {
                        result = new LoginResults.BaseResult(true, request.getToken());
                    }
                } else {
                    result = new LoginResults.BaseResult(false, request.getToken());
                    result.code = error.errorCode;
                    result.detail = error.errorInfo;
                }
                CtripEventBus.post(result);
            }
        });
    }

    public String checkThirdAccountStatus(ThirdPary_SourceType sourceType, String sourceID, final SotpCallback callback) {
        // Builds the call with checkThirdAccountStatusCall and sends it at once.
        return send(checkThirdAccountStatusCall(sourceType, sourceID, callback));
    }

    /** The same call, prepared for CtripServerManager.getTargetNow. */
    public SenderResultModel checkThirdAccountStatusCall(ThirdPary_SourceType sourceType, String sourceID, final SotpCallback callback) {
        // Looks up a third-party identity. The answer is kept only in the ThirdPartyAuthResult
        // singleton; no event is posted, and the callback, run on every path, is the only
        // notification.
        final BusinessRequestEntity request = BusinessRequestFactory.buildThirdPartyTokenRequest(sourceType, sourceID, ThirdPartAuthenticateResponse.class);
        request.setShortConn(true);
        request.setToken("sendCheckThirdAccountStatusV2" + System.nanoTime());
        return new SenderResultModel(request, new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                if (error == null) {
                    ThirdPartAuthenticateResponse response = (ThirdPartAuthenticateResponse) entity.getResponseBean();
                    ThirdPartyAuthResult thirdPartyAuthResult = ThirdPartyAuthResult.getInstance();
                    // On a non-zero result the server result goes into status unchanged, and the
                    // mobile field keeps its earlier value.
                    if (response == null || response.result != 0) {
                        thirdPartyAuthResult.uid = response.uID;
                        thirdPartyAuthResult.status = response.result;
                        thirdPartyAuthResult.accessToken = response.accessToken;
                        thirdPartyAuthResult.openId = response.openID;
                        thirdPartyAuthResult.bindedEmail = response.bindedEmail;
                        thirdPartyAuthResult.bindedMobilePhone = response.bindedMobilePhone;
                        thirdPartyAuthResult.message = response.resultMessage;
                    } else {
                        thirdPartyAuthResult.uid = response.uID;
                        // On result 0, status comes from the uid and not from the result: uID "u1"
                        // gives status 0, while an empty or null uID gives status 1.
                        if (StringUtil.emptyOrNull(response.uID)) {
                            thirdPartyAuthResult.status = 1;
                        } else {
                            thirdPartyAuthResult.status = 0;
                        }
                        thirdPartyAuthResult.accessToken = response.accessToken;
                        thirdPartyAuthResult.openId = response.openID;
                        thirdPartyAuthResult.bindedEmail = response.bindedEmail;
                        thirdPartyAuthResult.bindedMobilePhone = response.bindedMobilePhone;
                        thirdPartyAuthResult.message = response.resultMessage;
                        for (KeyValueStringItemModel item : response.extension) {
                            // Exact, case-sensitive key match, unlike the hasRealName test in
                            // sendLogin; a key of mobile is ignored.
                            if (item.key.equals("Mobile")) {
                                thirdPartyAuthResult.mobile = item.value;
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.onResult(entity, error);
                }
            }
        });
    }

    public String autoBindThirdPartyLogin(String sourceID, ThirdPary_SourceType sourceType, LoginEntranceEnum entranceEnum, LoginWayEnum loginWayEnum, final SotpCallback callback) {
        // Builds the call with autoBindThirdPartyLoginCall and sends it at once.
        return send(autoBindThirdPartyLoginCall(sourceID, sourceType, entranceEnum, loginWayEnum, callback));
    }

    /** The same call, prepared for CtripServerManager.getTargetNow. */
    public SenderResultModel autoBindThirdPartyLoginCall(String sourceID, ThirdPary_SourceType sourceType, LoginEntranceEnum entranceEnum, LoginWayEnum loginWayEnum, final SotpCallback callback) {
        // Registers or binds through the third party. Outcomes go only to
        // OtherSecurityPolicyPageCache (code on failure, successCode on success) and, on success,
        // the ticket goes to UserSessionManager's auth_ticket; no event is posted.
        final BusinessRequestEntity request = BusinessRequestFactory.buildThirdPartyRegisterRequest(sourceID, sourceType, entranceEnum, loginWayEnum, ThirdPartLoginResponse.class);
        request.setToken("sendAutoBindThirdPartyLogin" + System.nanoTime());
        return new SenderResultModel(request, new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                if (error == null) {
                    ThirdPartLoginResponse response = (ThirdPartLoginResponse) entity.getResponseBean();
                    if (response == null || response.result != 0) {
                        OtherSecurityPolicyPageCache.getInstance().code = response.result;
                        OtherSecurityPolicyPageCache.getInstance().subtitle = response.resultMessage;
                    } else {
                        OtherSecurityPolicyPageCache.getInstance().successCode = response.result;
                        OtherSecurityPolicyPageCache.getInstance().subtitle = response.resultMessage;
                        UserSessionManager.setValue("auth_ticket", response.ticket);
                    }
                }
                if (callback != null) {
                    callback.onResult(entity, error);
                }
            }
        });
    }

    public String getUserSummary(final boolean isGetMemberTask, final String authToken, final SceneType scene, final LoginWidgetTypeEnum type, final SotpCallback callback) {
        // Builds the call with getUserSummaryCall and sends it at once.
        return send(getUserSummaryCall(isGetMemberTask, authToken, scene, type, callback));
    }

    /** The same call, prepared for CtripServerManager.getTargetNow. */
    public SenderResultModel getUserSummaryCall(final boolean isGetMemberTask, final String authToken, final SceneType scene, final LoginWidgetTypeEnum type, final SotpCallback callback) {
        // Fetches the user summary for an auth token and finishes the login with it.
        // isGetMemberTask, scene and type pick the completion path as in sendLogin, and the
        // callback runs last on every path.
        final long startTime = System.currentTimeMillis();
        final UserSummaryInfoRequest query = new UserSummaryInfoRequest();
        query.authToken = authToken;
        final BusinessRequestEntity request = BusinessRequestEntity.getInstance(query, CommEncodingType.None, UserSummaryInfoResponse.class);
        request.setToken("sendGetUserSummary" + System.nanoTime());
        return new SenderResultModel(request, new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                // Holds the hasNetwork flag, 1 with a network and 0 without.
                int i = 0;
                if (error == null) {
                    long endTime = System.currentTimeMillis();
                    Map<String, Object> ubtBean = new HashMap<>();
                    ubtBean.put("token", request.getToken());
                    ubtBean.put("serviceCode", request.getRequestBean().getRealServiceCode());
                    ubtBean.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                    ubtBean.put("result", "SuccessCallBack");
                    ubtBean.put("resultMsg", "");
                    ubtBean.put("elapsedTime", Float.valueOf((float) (endTime - startTime) / 1000.0f));
                    if (NetworkStateUtil.checkNetworkState()) {
                        i = 1;
                    }
                    ubtBean.put("hasNetwork", Integer.valueOf(i));
                    ubtBean.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                    ubtBean.put("isWechatWakeUp", Boolean.valueOf(CtripLoginManager.isWechatWakeUp()));
                    // This success trace is written for every answer that arrives without a
                    // transport error, before the result is checked; a refused result then adds
                    // the failed trace as well.
                    LogUtil.logTrace("o_sender_TrdAutoBindlogin_success", ubtBean);
                    UserSummaryInfoResponse response = (UserSummaryInfoResponse) entity.getResponseBean();
                    // Failure handling matches sendLogin: status 0, page cache, and message and
                    // code fallbacks to the entity's error info and code.
                    if (response == null || response.result != 0) {
                        CtripLoginManager.updateLoginStatus(0);
                        OtherSecurityPolicyPageCache securityPageCache = OtherSecurityPolicyPageCache.getInstance();
                        securityPageCache.code = response.result;
                        securityPageCache.subtitle = response.resultMessage;
                        String errorInfo = securityPageCache.subtitle;
                        if (StringUtil.emptyOrNull(errorInfo)) {
                            errorInfo = entity.getErrorInfo();
                        }
                        int error2 = securityPageCache.code;
                        if (error2 == 0) {
                            error2 = entity.getErrorCode();
                        }
                        long endTime2 = System.currentTimeMillis();
                        Map<String, Object> ubtBean2 = new HashMap<>();
                        ubtBean2.put("token", request.getToken());
                        ubtBean2.put("serviceCode", request.getRequestBean().getRealServiceCode());
                        ubtBean2.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                        ubtBean2.put("result", "FailedCallBack:errCode=" + error2);
                        ubtBean2.put("resultMsg", errorInfo);
                        ubtBean2.put("elapsedTime", Float.valueOf((float) (endTime2 - startTime) / 1000.0f));
                        if (NetworkStateUtil.checkNetworkState()) {
                            ubtBean2.put("hasNetwork", Integer.valueOf(1));
                        } else {
                            ubtBean2.put("hasNetwork", Integer.valueOf(0));
                        }
                        ubtBean2.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                        ubtBean2.put("isWechatWakeUp", Boolean.valueOf(CtripLoginManager.isWechatWakeUp()));
                        LogUtil.logTrace("o_sender_TrdAutoBindlogin_failed", ubtBean2);
                        LoginResults.BaseResult result = new LoginResults.BaseResult(false, request.getToken());
                        result.code = error2;
                        result.detail = errorInfo;
                        CtripEventBus.post(result);
                    } else {
                        UserSummaryInfoModel userModel = response.userModel;
                        LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", userModel.authentication);
                        if (userModel != null) {
                            if (isGetMemberTask) {
                                // The member-task path gets the caller's scene and widget type;
                                // sendThirdPartyBindLogin and sendRegister pass THIRD_PART with
                                // ThirdPartType.
                                UserSessionManager.fetchMemberTaskAndPostEvent(scene, LoginSender.toUserInfoViewModel(userModel), type);
                            } else {
                                LoginSender.this.completeLogin(LoginSender.toUserInfoViewModel(userModel), true, type, true);
                            }
                        }
                        // Runs after the login has been completed or handed to the member task,
                        // and before the success event is posted.
                        UserSessionManager.clearLoginInfo();
                        CtripEventBus.post(new LoginResults.BaseResult(true, request.getToken()));
                    }
                } else {
                    LoginResults.BaseResult result2 = new LoginResults.BaseResult(false, request.getToken());
                    result2.code = error.errorCode;
                    result2.detail = error.errorInfo;
                    CtripEventBus.post(result2);
                }
                if (callback != null) {
                    callback.onResult(entity, error);
                }
            }
        });
    }

    public String bindCtripAccountThirdPartyLogin(String account, String password, String IDD, ThirdPary_SourceType sourceType, LoginEntranceEnum entranceEnum, LoginWayEnum loginWayEnum) {
        // Builds the call with bindCtripAccountThirdPartyLoginCall and sends it at once.
        return send(bindCtripAccountThirdPartyLoginCall(account, password, IDD, sourceType, entranceEnum, loginWayEnum));
    }

    /** The same call, prepared for CtripServerManager.getTargetNow. */
    public SenderResultModel bindCtripAccountThirdPartyLoginCall(String account, String password, String IDD, ThirdPary_SourceType sourceType, LoginEntranceEnum entranceEnum, LoginWayEnum loginWayEnum) {
        // Binds an existing account by name and password to the third party. Every outcome posts a
        // TokenResult: a failed result still carries the ticket from the answer, and a transport
        // error carries null.
        final BusinessRequestEntity request = BusinessRequestFactory.buildThirdPartyLoginRequest(account, password, IDD, sourceType, entranceEnum, loginWayEnum, ThirdPartBindAndLoginResponse.class);
        request.setToken("sendBindCtripAccountThirdPartyLogin" + System.nanoTime());
        return new SenderResultModel(request, new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                LoginResults.TokenResult result;
                if (error == null) {
                    ThirdPartBindAndLoginResponse response = (ThirdPartBindAndLoginResponse) entity.getResponseBean();
                    if (response == null || response.result != 0) {
                        OtherSecurityPolicyPageCache.getInstance().code = response.result;
                        OtherSecurityPolicyPageCache.getInstance().subtitle = response.resultMessage;
                        result = new LoginResults.TokenResult(false, request.getToken(), response.ticket);
                        result.code = response.result;
                        result.detail = response.resultMessage;
                    } else {
                        OtherSecurityPolicyPageCache.getInstance().successCode = response.result;
                        OtherSecurityPolicyPageCache.getInstance().subtitle = response.resultMessage;
                        // Only a successful bind stores the ticket in UserSessionManager's
                        // auth_ticket.
                        UserSessionManager.setValue("auth_ticket", response.ticket);
                        result = new LoginResults.TokenResult(true, request.getToken(), response.ticket);
                    }
                } else {
                    result = new LoginResults.TokenResult(false, request.getToken(), null);
                    result.code = error.errorCode;
                    result.detail = error.errorInfo;
                }
                CtripEventBus.post(result);
            }
        });
    }

    /**
     * Binds the account to the third party by name and password like
     * bindCtripAccountThirdPartyLoginCall; on result 0 the user summary follows with the member
     * task of the THIRD_PART scene.
     */
    public SenderResultModel sendThirdPartyBindLogin(String token, String loginName, String password, ThirdPary_SourceType sourceType, LoginEntranceEnum entranceEnum, LoginWayEnum loginWayEnum) {
        // Reuses the request and handler of the plain bind call, so this request gets the same
        // token prefix and posts the same TokenResult.
        final SenderResultModel bind = bindCtripAccountThirdPartyLoginCall(token, loginName, password, sourceType, entranceEnum, loginWayEnum);
        return new SenderResultModel(bind.getRequest(), new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                // The inner bind handler runs first, so its event and page-cache writes happen
                // before the summary request is sent.
                bind.getHandler().onResponse(entity, error);
                if (error == null) {
                    ThirdPartBindAndLoginResponse response = (ThirdPartBindAndLoginResponse) entity.getResponseBean();
                    if (response.result == 0) {
                        // Sent at once through send with the new ticket as auth token and no
                        // callback; its outcome arrives as a separate BaseResult with its own
                        // token.
                        getUserSummary(true, response.ticket, SceneType.THIRD_PART, LoginWidgetTypeEnum.ThirdPartType, null);
                    }
                }
            }
        });
    }

    /**
     * Registers the mobile number with the token of its checked SMS code, for the given third
     * party. On result 0 the ticket is saved and the user summary follows with the member task of
     * the THIRD_PART scene; otherwise the code and message go to OtherSecurityPolicyPageCache.
     */
    public SenderResultModel sendRegister(String mobilePhone, String token, String password, ThirdPary_SourceType sourceType, LoginEntranceEnum entranceEnum, LoginWayEnum loginWayEnum) {
        // Registration by mobile auth token. No event is posted here; on success the follow-up
        // getUserSummary supplies the login events and traces.
        final BusinessRequestEntity request = BusinessRequestFactory.buildRegisterByTokenRequest(mobilePhone, token, password, sourceType, entranceEnum, loginWayEnum, RegisterByMobileAuthTokenResponse.class);
        request.setToken("sendRegister" + System.nanoTime());
        return new SenderResultModel(request, new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                if (error == null) {
                    RegisterByMobileAuthTokenResponse response = (RegisterByMobileAuthTokenResponse) entity.getResponseBean();
                    if (response.result != 0) {
                        OtherSecurityPolicyPageCache.getInstance().code = response.result;
                        OtherSecurityPolicyPageCache.getInstance().subtitle = response.resultMessage;
                    } else {
                        // The ticket is saved in auth_ticket before the summary request that uses
                        // it is sent.
                        OtherSecurityPolicyPageCache.getInstance().successCode = response.result;
                        UserSessionManager.setValue("auth_ticket", response.ticket);
                        getUserSummary(true, response.ticket, SceneType.THIRD_PART, LoginWidgetTypeEnum.ThirdPartType, null);
                    }
                }
            }
        });
    }

    public static boolean restoreLoginStatus(Handler handler) {
        // Traced as step: 1 when no user model is decoded, 0 when the model lacks authentication,
        // and it stays 0 on the restored path.
        int status = 0;
        // A non-member session is never restored: it is logged out over Bus and traced before the
        // cached member model is read.
        if (CtripLoginManager.isNonMemberLogin()) {
            Bus.callData(null, "login/logOut", new Object[]{"clearNomeberLogin"});
            CtripActionLogUtil.logTrace("o_clear_nomember_login", null);
        }
        String userModelCache = UserInfoStorage.getInstance(FoundationContextHolder.getApplication()).getUserModelCache();
        LoginSessionManager.getInstance();
        UserInfoViewModel model = LoginSessionManager.decodeUserInfo(userModelCache, true);
        boolean result = true;
        // Restore needs a decoded model with a non-empty authentication; otherwise the method
        // returns false and the handler gets 4 and then 256.
        if (model == null || StringUtil.emptyOrNull(model.authentication)) {
            status = 1;
            if (model != null)
                status = !StringUtil.emptyOrNull(model.authentication) ? 2 : 0;
            result = false;
            if (handler != null) {
                handler.sendEmptyMessage(4);
                handler.sendEmptyMessage(256);
            }
        } else {
            // The session manager is marked initialized before onLoginSuccess writes the model and
            // sets status 1; the handler then gets only 4, and no 256 is sent on this path.
            LoginSessionManager.getInstance().setInitialized(true);
            getInstance();
            onLoginSuccess(model);
            if (handler != null)
                handler.sendEmptyMessage(4);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("status", "end restore");
        map.put("step", status);
        CtripActionLogUtil.logTrace("o_login_restoreLoginStatus", map);
        return result;
    }

    public static void onLoginSuccess(UserInfoViewModel user) {
        // A null user skips the state writes, but the IM login and the local success broadcast
        // still run.
        if (user != null) {
            UserSessionManager.setValue("IS_AUTO_LOGIN", "T");
            CtripLoginManager.updateUserModel(user);
            UserSessionManager.setValue("auth_ticket", user.authentication);
            // The message center refresh comes before status 1 is set, and the IM login and
            // broadcast follow after the model and ticket are stored.
            CtripMessageCenterManager.getInstance().foreceUpdateMsgCenter();
            CtripLoginManager.updateLoginStatus(1);
        }
        loginIm();
        LoginSessionManager.sendLocalBroadcast("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
    }

    public void completeLogin(UserInfoViewModel user, boolean callService, LoginWidgetTypeEnum type, boolean isPasswordLogin) {
        // Full completion for a known user. The user must be non-null, because its authentication
        // is read for the login cookie after onLoginSuccess. The steps run in order: reset loading
        // states and session cache, store the login, set the cookie, then init UBT and register
        // push.
        broadcastInitLoadingState();
        onLoginSuccess(user);
        CtripLoginManager.setLoginSuccessCookie(user.authentication, false);
        CtripActionLogUtil.setUBTInitEnv(FoundationContextHolder.getApplication());
        registerPush(false);
        // These module refreshes go over Bus. An exception from one call skips the rest of this
        // block, but the user-model cache write below still runs.
        try {
            Bus.callData(null, "personinfo/download_passenger", new Object[]{Boolean.valueOf(false)});
            Bus.callData(null, "personinfo/address_download", new Object[]{Boolean.valueOf(false)});
            Bus.callData(null, "hotel/clean_contact_record", new Object[]{Boolean.valueOf(false)});
            Bus.callData(null, "schedule/db/cleanDataExceptUser", new Object[0]);
            Bus.callData(null, "flight/db/updateUserCache", new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only when callService is true is the encoded user saved as OPTION_USERMODEL_CACHE; the
        // fallback path in checkLoginStatusByTicket passes false.
        if (callService) {
            LoginSessionManager.getInstance();
            UserSessionManager.setValue("OPTION_USERMODEL_CACHE", LoginSessionManager.encodeUserInfo(user));
        }
    }

    public String checkLoginStatusByTicket(final UserInfoViewModel user, final Handler handler) {
        // Verifies the stored ticket of user with the server. The return value is the request's
        // token when a request was sent; otherwise it is a fresh token no request carries. The
        // handler is told the outcome with messages 4 and 256 on success, or 4100 and 256 when the
        // session is ended.
        final long startTime = System.currentTimeMillis();
        String token = "sendCheckLoginStatusByTicket" + System.nanoTime();
        // At most one check runs at a time: the flag drops to 0 before sending and is set back to
        // 1 inside the handler.
        if (instance == null || instance.checkingLoginStatus == 1) {
            instance.checkingLoginStatus = 0;
            final BusinessRequestEntity request = BusinessRequestFactory.buildAuthTokenRequest(user.authentication, UserSummaryInfoResponse.class);
            request.setToken(token);
            token = SOTPClient.getInstance().sendSOTPRequest(request, new SOTPClient.SOTPCallback() {
                public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                    // Holds hasNetwork for the two success traces; it drops to 0 only when
                    // checkNetworkState is false.
                    int i = 1;
                    if (error == null) {
                        long endTime = System.currentTimeMillis();
                        instance.checkingLoginStatus = 1;
                        UserSummaryInfoResponse response = (UserSummaryInfoResponse) entity.getResponseBean();
                        if (response == null || response.result != 0) {
                            OtherSecurityPolicyPageCache securityPageCache = OtherSecurityPolicyPageCache.getInstance();
                            securityPageCache.code = response.result;
                            securityPageCache.subtitle = response.resultMessage;
                            String errorInfo = securityPageCache.subtitle;
                            if (StringUtil.emptyOrNull(errorInfo)) {
                                errorInfo = entity.getErrorInfo();
                            }
                            int error2 = securityPageCache.code;
                            if (error2 == 0) {
                                error2 = entity.getErrorCode();
                            }
                            // Only these four codes end the session through the
                            // login/logOutByLoginCheck Bus route. Any other non-zero code falls to
                            // the else branch, which keeps the local user logged in and traces it
                            // as a success.
                            if (securityPageCache.code == 2002 || securityPageCache.code == 1001 || securityPageCache.code == 3001 || securityPageCache.code == 2001) {
                                // Log out
                                Bus.callData(null, "login/logOutByLoginCheck", new Object[]{"checkTicket"});
                                if (securityPageCache.code == 2002) {
                                    // For code 2002 the saved password is wiped and the manager
                                    // marked uninitialized. With USER_PWD empty, a later autoLogin
                                    // skips the password request and falls back to the auth
                                    // ticket.
                                    UserSessionManager.setValue("IS_SAVE_USER_PWD", "F");
                                    UserSessionManager.setValue("IS_SAVE_USER_ID", "T");
                                    UserSessionManager.setValue("USER_PWD", "");
                                    LoginSessionManager.getInstance().setInitialized(false);
                                }
                                if (handler != null) {
                                    handler.sendEmptyMessage(4100);
                                    handler.sendEmptyMessage(256);
                                }
                                Map<String, Object> ubtBean = new HashMap<>();
                                ubtBean.put("token", request.getToken());
                                ubtBean.put("serviceCode", request.getRequestBean().getRealServiceCode());
                                ubtBean.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                                ubtBean.put("result", "FailedCallback:errCode=" + error2);
                                ubtBean.put("resultMsg", errorInfo);
                                ubtBean.put("elapsedTime", Float.valueOf((float) (endTime - startTime) / 1000.0f));
                                if (NetworkStateUtil.checkNetworkState()) {
                                    ubtBean.put("hasNetwork", Integer.valueOf(1));
                                } else {
                                    ubtBean.put("hasNetwork", Integer.valueOf(0));
                                }
                                ubtBean.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                                LogUtil.logTrace("o_sender_CheckLoginStatus_failed", ubtBean);
                            } else {
                                if (user != null) {
                                    // Completes with the locally held user and callService false,
                                    // so OPTION_USERMODEL_CACHE is not rewritten with this data.
                                    completeLogin(user, false, LoginWidgetTypeEnum.NormalType, false);
                                }
                                if (handler != null) {
                                    handler.sendEmptyMessage(4);
                                    handler.sendEmptyMessage(256);
                                }
                                Map<String, Object> ubtBean2 = new HashMap<>();
                                ubtBean2.put("token", request.getToken());
                                ubtBean2.put("serviceCode", request.getRequestBean().getRealServiceCode());
                                ubtBean2.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                                ubtBean2.put("result", "SuccessCallBack:Restore LoginTicket.");
                                ubtBean2.put("resultMsg", errorInfo);
                                ubtBean2.put("elapsedTime", Float.valueOf((float) (endTime - startTime) / 1000.0f));
                                if (!NetworkStateUtil.checkNetworkState()) {
                                    i = 0;
                                }
                                ubtBean2.put("hasNetwork", Integer.valueOf(i));
                                ubtBean2.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                                LogUtil.logTrace("o_sender_CheckLoginStatus_success", ubtBean2);
                            }
                        } else {
                            UserSummaryInfoModel userModel = response.userModel;
                            if (userModel != null) {
                                // The server's summary replaces the local user, and callService
                                // true persists it as OPTION_USERMODEL_CACHE.
                                completeLogin(LoginSender.toUserInfoViewModel(userModel), true, LoginWidgetTypeEnum.NormalType, false);
                            }
                            if (handler != null) {
                                handler.sendEmptyMessage(4);
                                handler.sendEmptyMessage(256);
                            }
                            Map<String, Object> ubtBean3 = new HashMap<>();
                            ubtBean3.put("token", request.getToken());
                            ubtBean3.put("serviceCode", request.getRequestBean().getRealServiceCode());
                            ubtBean3.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                            ubtBean3.put("result", "SuccessCallBack");
                            ubtBean3.put("resultMsg", "");
                            ubtBean3.put("elapsedTime", Float.valueOf((float) (endTime - startTime) / 1000.0f));
                            if (!NetworkStateUtil.checkNetworkState()) {
                                i = 0;
                            }
                            ubtBean3.put("hasNetwork", Integer.valueOf(i));
                            ubtBean3.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                            LogUtil.logTrace("o_sender_CheckLoginStatus_success", ubtBean3);
                        }
                    }
                }
            });
        }
        return token;
    }

    public String loginByMobileAuthToken(String mobileToken, LoginTypeEnum type, LoginEntranceEnum entryType, LoginWayEnum loginWayEnum) {
        // Logs in with a mobile auth token. Only OtherSecurityPolicyPageCache is updated here; the
        // ticket is not stored by this method and reaches subscribers only through the
        // TokenResult.
        final BusinessRequestEntity request = BusinessRequestFactory.buildTokenLoginRequest(mobileToken, type, entryType, loginWayEnum, LoginByMoblieAuthTokenResponse.class);
        request.setToken("sendLoginByMobileAuthToken" + System.nanoTime());
        return SOTPClient.getInstance().sendSOTPRequest(request, new SOTPClient.SOTPCallback() {
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                LoginResults.TokenResult result;
                if (error == null) {
                    LoginByMoblieAuthTokenResponse response = (LoginByMoblieAuthTokenResponse) entity.getResponseBean();
                    if (response == null || response.result != 0) {
                        OtherSecurityPolicyPageCache.getInstance().code = response.result;
                        OtherSecurityPolicyPageCache.getInstance().subtitle = response.resultMessage;
                        result = new LoginResults.TokenResult(false, request.getToken(), response.ticket);
                        result.code = response.result;
                        result.detail = response.resultMessage;
                        CtripEventBus.post(result);
                        return;
                    }
                    OtherSecurityPolicyPageCache.getInstance().successCode = response.result;
                    OtherSecurityPolicyPageCache.getInstance().subtitle = response.resultMessage;
                    CtripEventBus.post(new LoginResults.TokenResult(true, request.getToken(), response.ticket));
                    return;
                }
                result = new LoginResults.TokenResult(false, request.getToken(), null);
                result.code = error.errorCode;
                result.detail = error.errorInfo;
                CtripEventBus.post(result);
            }
        });
    }

    public String autoLogin(final Handler handler) {
        // Silent login at startup, sent only when IS_AUTO_LOGIN is T. It prefers a saved user id
        // and password and falls back to a saved auth ticket. When neither exists, nothing is sent
        // and a fresh unsent token is returned.
        final long startTime = System.currentTimeMillis();
        String autoLoginStatus = UserSessionManager.getValue("IS_AUTO_LOGIN");
        String userId = UserSessionManager.getValue("USER_ID");
        String pwd = UserSessionManager.getValue("USER_PWD");
        String authTicket = UserSessionManager.getValue("auth_ticket");
        String token = "sendGetUserInfoNew" + System.nanoTime();
        if ("T".equals(autoLoginStatus)) {
            if (!StringUtil.emptyOrNull(userId) && !StringUtil.emptyOrNull(pwd)) {
                // Replays the saved credentials as a NormalType password login with an empty
                // identify value, over a short connection.
                final BusinessRequestEntity request = BusinessRequestFactory.buildPasswordLoginRequest(userId, pwd, "", LoginWidgetTypeEnum.NormalType, OtherUserLoginResponse.class);
                request.setShortConn(true);
                request.setToken(token);
                token = SOTPClient.getInstance().sendSOTPRequest(request, new SOTPClient.SOTPCallback() {
                    public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                        long endTime = System.currentTimeMillis();
                        Map<String, Object> ubtBean = new HashMap<>();
                        if (error == null) {
                            OtherUserLoginResponse responseModel = (OtherUserLoginResponse) entity.getResponseBean();
                            if (responseModel != null && responseModel.result == 0) {
                                OtherSecurityPolicyPageCache securityPageCache = OtherSecurityPolicyPageCache.getInstance();
                                OtherUserInformationModel user = responseModel.userModel;
                                if (user != null) {
                                    UserInfoViewModel userModel = LoginSender.toUserInfoViewModel(user);
                                    // On success the model is stored in CtripLoginManager, then
                                    // the ticket and encoded model go into UserSessionManager, and
                                    // status becomes 1; a null userModel skips all four steps.
                                    CtripLoginManager.updateUserModel(userModel);
                                    LoginSessionManager.getInstance();
                                    String userModelJSON = LoginSessionManager.encodeUserInfo(userModel);
                                    UserSessionManager.setValue("auth_ticket", responseModel.userModel.authentication);
                                    UserSessionManager.setValue("OPTION_USERMODEL_CACHE", userModelJSON);
                                    CtripLoginManager.updateLoginStatus(1);
                                }
                                // The password policy is copied into the page cache on every
                                // successful answer, even when the answer carries no user model.
                                securityPageCache.policy = responseModel.passwordPolicyModel;
                                CtripMessageCenterManager.getInstance().foreceUpdateMsgCenter();
                                ubtBean.put("token", request.getToken());
                                ubtBean.put("result", "SuccessCallBack");
                                ubtBean.put("resultMsg", "");
                                ubtBean.put("serviceCode", request.getRequestBean().getRealServiceCode());
                                ubtBean.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                                ubtBean.put("elapsedTime", Float.valueOf((float) (endTime - startTime) / 1000.0f));
                                ubtBean.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                                ubtBean.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                                LogUtil.logTrace("o_sender_autologin_success", ubtBean);
                                LoginSender.loginIm();
                                LoginSessionManager.sendLocalBroadcast("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
                                // The handler gets 4 and then 256 on success; failure sends only
                                // 4100, and a transport error sends nothing.
                                if (handler != null) {
                                    handler.sendEmptyMessage(4);
                                    handler.sendEmptyMessage(256);
                                }
                                Bus.callData(null, "personinfo/person_download", new Object[]{Boolean.valueOf(false)});
                                // Passenger data is downloaded here only in a test environment,
                                // while the person and address downloads always run on success.
                                if (Env.isTestEnv()) {
                                    Bus.callData(null, "personinfo/download_passenger", new Object[]{Boolean.valueOf(false)});
                                }
                                Bus.callData(null, "personinfo/address_download", new Object[]{Boolean.valueOf(false)});
                                getInstance().registerPush(false);
                                long endTime2 = System.currentTimeMillis();
                                Map<String, Object> dataOperUbtBean = new HashMap<>();
                                dataOperUbtBean.put("token", request.getToken());
                                dataOperUbtBean.put("result", "dataOperEnd");
                                dataOperUbtBean.put("resultMsg", "");
                                // Unlike the other traces, this elapsedTime is in whole
                                // milliseconds and counted from the answer's arrival: finishing 40
                                // ms after it logs 40L.
                                dataOperUbtBean.put("elapsedTime", Long.valueOf(endTime2 - endTime));
                                dataOperUbtBean.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                                dataOperUbtBean.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                                LogUtil.logTrace("o_sender_autologin_data", dataOperUbtBean);
                            } else {
                                // Failure fallbacks as elsewhere: a zero result takes the entity's
                                // error code, and an empty message takes the entity's error info.
                                String errorInfo = responseModel.resultMessage;
                                int error2 = responseModel.result;
                                if (error2 == 0) {
                                    error2 = entity.getErrorCode();
                                }
                                if (StringUtil.emptyOrNull(errorInfo)) {
                                    errorInfo = entity.getErrorInfo();
                                }
                                ubtBean.put("token", request.getToken());
                                ubtBean.put("serviceCode", request.getRequestBean().getRealServiceCode());
                                ubtBean.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                                ubtBean.put("result", "FailedCallback:errCode=" + error2);
                                ubtBean.put("resultMsg", errorInfo);
                                ubtBean.put("elapsedTime", Float.valueOf((float) (endTime - startTime) / 1000.0f));
                                ubtBean.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                                ubtBean.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                                LogUtil.logTrace("o_sender_autologin_failed", ubtBean);
                                if (handler != null) {
                                    handler.sendEmptyMessage(4100);
                                }
                            }
                        }
                    }
                });
            } else if (!StringUtil.emptyOrNull(authTicket)) {
                // Ticket path: the stored auth_ticket is sent as a user-summary query over a short
                // connection. Success and failure are handled as in the password path, without the
                // password policy.
                final UserSummaryInfoRequest query = new UserSummaryInfoRequest();
                query.authToken = authTicket;
                final BusinessRequestEntity request = BusinessRequestEntity.getInstance(query, CommEncodingType.None, UserSummaryInfoResponse.class);
                request.setRequestBean(query);
                request.setShortConn(true);
                request.setToken(token);
                token = SOTPClient.getInstance().sendSOTPRequest(request, new SOTPClient.SOTPCallback() {
                    public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                        long endTime = System.currentTimeMillis();
                        Map<String, Object> ubtBean = new HashMap<>();
                        if (error == null) {
                            UserSummaryInfoResponse responseModel = (UserSummaryInfoResponse) entity.getResponseBean();
                            if (responseModel != null && responseModel.result == 0) {
                                UserSummaryInfoModel userModel = responseModel.userModel;
                                if (userModel != null) {
                                    UserInfoViewModel user = LoginSender.toUserInfoViewModel(userModel);
                                    LoginSessionManager.getInstance();
                                    // The encoded model is saved before the model is stored and
                                    // the ticket renewed from the answer.
                                    UserSessionManager.setValue("OPTION_USERMODEL_CACHE", LoginSessionManager.encodeUserInfo(user));
                                    CtripLoginManager.updateUserModel(user);
                                    UserSessionManager.setValue("auth_ticket", responseModel.userModel.authentication);
                                    CtripLoginManager.updateLoginStatus(1);
                                }
                                CtripMessageCenterManager.getInstance().foreceUpdateMsgCenter();
                                ubtBean.put("token", request.getToken());
                                ubtBean.put("result", "SuccessCallBack");
                                ubtBean.put("resultMsg", "");
                                ubtBean.put("serviceCode", request.getRequestBean().getRealServiceCode());
                                ubtBean.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                                ubtBean.put("elapsedTime", Float.valueOf((float) (endTime - startTime) / 1000.0f));
                                ubtBean.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                                ubtBean.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                                LogUtil.logTrace("o_sender_autologin_success", ubtBean);
                                LoginSender.loginIm();
                                LoginSessionManager.sendLocalBroadcast("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
                                if (handler != null) {
                                    handler.sendEmptyMessage(4);
                                    handler.sendEmptyMessage(256);
                                }
                                Bus.callData(null, "personinfo/person_download", new Object[]{Boolean.valueOf(false)});
                                if (Env.isTestEnv()) {
                                    Bus.callData(null, "personinfo/download_passenger", new Object[]{Boolean.valueOf(false)});
                                }
                                Bus.callData(null, "personinfo/address_download", new Object[]{Boolean.valueOf(false)});
                                getInstance().registerPush(false);
                                long endTime2 = System.currentTimeMillis();
                                Map<String, Object> map = new HashMap<>();
                                map.put("token", request.getToken());
                                map.put("result", "dataOperEnd");
                                map.put("resultMsg", "");
                                map.put("elapsedTime", Long.valueOf(endTime2 - endTime));
                                map.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                                map.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                                LogUtil.logTrace("o_sender_autologin_data", map);
                            } else {
                                String errorInfo = responseModel.resultMessage;
                                int error2 = responseModel.result;
                                if (error2 == 0) {
                                    error2 = entity.getErrorCode();
                                }
                                if (StringUtil.emptyOrNull(errorInfo)) {
                                    errorInfo = entity.getErrorInfo();
                                }
                                ubtBean.put("token", request.getToken());
                                ubtBean.put("serviceCode", request.getRequestBean().getRealServiceCode());
                                ubtBean.put("isShortConn", Integer.valueOf(request.isShortConn() ? 1 : 0));
                                ubtBean.put("result", "FailedCallback:errCode=" + error2);
                                ubtBean.put("resultMsg", errorInfo);
                                ubtBean.put("elapsedTime", Float.valueOf((float) (endTime - startTime) / 1000.0f));
                                ubtBean.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                                ubtBean.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                                LogUtil.logTrace("o_sender_autologin_failed", ubtBean);
                                if (handler != null) {
                                    handler.sendEmptyMessage(4100);
                                }
                            }
                        }
                    }
                });
            }
        }
        return token;
    }

    public static void logoutByTicket(String ticket) {
        // Ends the ticket's session on the server. LogoutByTicketRequest itself is the request
        // body, and both outcomes only write a trace, built from getParams without the ticket.
        final LogoutByTicketRequest request = new LogoutByTicketRequest(ticket);
        CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, LogoutByTicketResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<LogoutByTicketResponse>() {
            public void onResponse(CTHTTPResponse<LogoutByTicketResponse> response) {
                LogUtil.logTrace("o_logout_service_success", withoutTicket(request.getParams()));
            }

            public void onError(CTHTTPError error) {
                LogUtil.logTrace("o_logout_service_fail", withoutTicket(request.getParams()));
            }
        });
    }

    // The login ticket is a credential and is kept out of the trace log.
    private static Map<String, Object> withoutTicket(Map<String, Object> params) {
        // The map is copied before removing the ticket, so the map passed in is left unchanged.
        Map<String, Object> logParams = new HashMap<>(params);
        logParams.remove("ticket");
        return logParams;
    }

    /**
     * Completes a gateway login (its caller passes no account name).
     */
    public void completeLogin(String loginName, LoginWidgetTypeEnum type, UserInfoViewModel user) {
        // Delegates with callService true, so the user is also saved as OPTION_USERMODEL_CACHE.
        // isPasswordLogin is false, and loginName is not used.
        completeLogin(user, true, type, false);
    }

    /**
     * The user of a gateway login answer: uid and ticket, plus the summary when it has one.
     */
    public UserInfoViewModel toUserModel(LoginUserInfoModel info) {
        // A null info returns a model with default values; otherwise uid and ticket are set even
        // when the summary is missing.
        UserInfoViewModel user = new UserInfoViewModel();
        if (info == null) {
            return user;
        }
        user.userID = StringUtil.getUnNullString(info.uid);
        user.authentication = StringUtil.getUnNullString(info.ticket);
        LoginUserSummaryInfo summary = info.userInfo;
        if (summary != null) {
            user.userName = StringUtil.getUnNullString(summary.userName);
            user.nickName = StringUtil.getUnNullString(summary.nickName);
            user.bindedMobilePhone = StringUtil.getUnNullString(summary.bindedPhone);
            user.email = StringUtil.getUnNullString(summary.bindedEmail);
            user.birthday = StringUtil.getUnNullString(summary.birthday);
            user.gender = summary.gender;
            user.vipGrade = summary.vipGrade;
            user.vipGradeRemark = StringUtil.getUnNullString(summary.vipGradeRemark);
            user.address = StringUtil.getUnNullString(summary.address);
            user.telephone = StringUtil.getUnNullString(summary.telePhone);
            user.postCode = StringUtil.getUnNullString(summary.postCode);
            // The icon list is taken only when present, so the model's default list stays when the
            // answer has none.
            if (summary.iconList != null) {
                user.userIconList = summary.iconList;
            }
        }
        return user;
    }

    /**
     * The verification token of a phone that belongs to another account (the last bind answered
     * 303); sendThirdBindByMobileToken binds the third-party login to that account with it.
     */
    private String mobileToken;

    public String getMobileToken() {
        // Stays null until a bind answers 303; nothing in this class clears it afterwards.
        return mobileToken;
    }

    /**
     * Binds the phone proven by token to the current third-party login; bizType is the strategy.
     */
    public void sendLoginBindMobilePhone(final String token, String bizType, final LoginHttpServiceManager.CallBack<LoginResultStatus> callBack) {
        // The third-party token comes from ThirdBindManager at call time. callBack must be
        // non-null, since both outcomes call it.
        LoginBindMobilePhoneSM request = new LoginBindMobilePhoneSM();
        request.setCode(token);
        request.setStrategyCode(bizType);
        request.setThirdToken(ThirdBindManager.instance().getLoginToken());
        request.sendRequestV2(new LoginHttpServiceManager.CallBack<LoginResultStatus>() {
            @Override
            public void onSuccess(LoginResultStatus response) {
                // The token is recorded before callBack.onSuccess runs, so the callback can
                // already read it through getMobileToken.
                if (response != null && response.returnCode == 303) {
                    mobileToken = token;
                }
                callBack.onSuccess(response);
            }

            @Override
            public void onFailed() {
                callBack.onFailed();
            }
        });
    }

    /**
     * Compares the account of the third-party login with the account of the phone (token).
     */
    public void sendPreCheckBinding(String token, LoginHttpServiceManager.CallBack<LoginPreCheckBindingInfos> callBack) {
        LoginPreCheckBindingInfosSM request = new LoginPreCheckBindingInfosSM();
        // The current credential is the third-party login token and the target is the phone token;
        // the answer goes straight to callBack.
        request.setCurrentCertCode(ThirdBindManager.instance().getLoginToken());
        request.setTargetCertCode(token);
        request.sendRequestV2(callBack);
    }

    /** Binds the third-party login (token) to the account of the phone (mobileToken). */
    public void sendThirdBindByMobileToken(String mobileToken, String token, LoginHttpServiceManager.CallBack<LoginResultStatus> callBack) {
        LoginThirdBindByMobileTokenSM request = new LoginThirdBindByMobileTokenSM();
        // Both tokens are passed through as given, and the answer goes straight to callBack.
        request.setMobileToken(mobileToken);
        request.setToken(token);
        request.sendRequestV2(callBack);
    }

    private static String send(SenderResultModel call) {
        // Sends a prepared call: the request and its handler go to SOTPClient together, and its
        // return value, used as the token by the public wrappers, is passed on.
        return SOTPClient.getInstance().sendSOTPRequest(call.getRequest(), call.getHandler());
    }

    private static void loginIm() {
        // On a first install the IM login runs on a background thread; otherwise the Bus call runs
        // on the caller's thread before this method returns.
        if (CtripBaseApplication.getInstance().firstInstall) {
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    Bus.callData(null, "chat/imLogin", new Object[0]);
                }
            });
        } else {
            Bus.callData(null, "chat/imLogin", new Object[0]);
        }
    }

    @ProguardKeep
    public static class LogoutByTicketResponse {
        /**
         * The logout answer is mapped into this class, but the callbacks in logoutByTicket only
         * log the request's params.
         */
        public String result;
    }

    @ProguardKeep
    public static class LogoutByTicketRequest {
        /**
         * Marked ParamsIgnore so getParams leaves it out of the map it builds.
         */
        @ParamsIgnore
        private Map<String, Object> params;
        public String ticket;
        public Boolean isMobile;

        public LogoutByTicketRequest(String ticket) {
            this.ticket = null;
            // isMobile is always true for this request; the ticket is whatever the caller passed,
            // null included.
            this.isMobile = true;
            this.ticket = ticket;
        }

        public String getPath() {
            return "10209/logoutbyticket.json";
        }

        /**
         * Builds a name-to-value map from the declared fields of this class and its superclasses.
         * For this class it yields ticket and isMobile, so a ticket T1 gives {ticket=T1,
         * isMobile=true}. Each call starts from a new map whenever the params field is null.
         */
        public Map<String, Object> getParams() {
            Map<String, Object> params = this.params;
            if (params == null) {
                params = new HashMap<>();
            }
            Class<?> cls = this.getClass();
            while (cls != Object.class) {
                Field[] fields = cls.getDeclaredFields();
                int fieldCount = fields.length;

                for (int index = 0; index < fieldCount; ++index) {
                    Field field = fields[index];
                    // A field is left out when it has ParamsIgnore, or when its name contains
                    // this$ and its modifiers print as 1010 in hex.
                    if (!field.isAnnotationPresent(ParamsIgnore.class) && (!field.getName().contains("this$") || !"1010".equals(Integer.toHexString(field.getModifiers())))) {
                        // Needed so private fields can be read by reflection.
                        field.setAccessible(true);

                        try {
                            // A field named head is written only when no head key exists yet.
                            // Because subclasses are walked before superclasses, the first head
                            // found wins, while a field with any other repeated name is
                            // overwritten by the superclass value.
                            if (!params.containsKey("head") || !"head".equals(field.getName())) {
                                params.put(field.getName(), field.get(this));
                            }
                        } catch (IllegalAccessException e) {
                            // A field that cannot be read is printed and skipped; the remaining
                            // fields are still collected.
                            e.printStackTrace();
                        }
                    }
                }

                cls = cls.getSuperclass();
            }

            return params;
        }
    }
}
