/*
 * Sends the third-party, SIM and real-name login calls and reports each outcome by posting a
 * result object on the event bus, so callers listen for the result type instead of getting a
 * return value. Each call builds a body from ThirdBindInfo or SimQuickLogin and sends it through
 * the shared HTTP client. On a response it posts a result with true and the response bean; on an
 * error it posts false and null. Process-wide state lives on a lazily created singleton.
 * loginToken is set by the two getUid calls and read by userRegisterByToken and userLogin, so one
 * of those calls must run first. simToken comes from SIM authentication, and loginInfoModel comes
 * from successful logins. The class also shows progress and confirm dialogs and saves a ticket
 * into the session.
 */
package ctrip.android.login.manager.serverapi;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.login.businessBean.cache.OtherSecurityPolicyPageCache;
import ctrip.android.login.manager.UserSessionManager;
import ctrip.android.login.manager.result.LoginResults.RealNameResponse;
import ctrip.android.login.manager.result.LoginResults.UserRealNameResult;
import ctrip.android.login.manager.serverapi.manager.LoginGetUserSummaryInfoServiceManager;
import ctrip.android.login.manager.serverapi.manager.LoginHttpServiceManager;
import ctrip.android.login.manager.serverapi.model.LoginUserInfoModel;
import ctrip.android.login.manager.result.LoginResults.AuthenticateResult;
import ctrip.android.login.manager.result.LoginResults.CheckPermissionResult;
import ctrip.android.login.manager.result.LoginResults.GetUidByThirdResult;
import ctrip.android.login.manager.result.LoginResults.GetUidResult;
import ctrip.android.login.manager.result.LoginResults.SimAuthResult;
import ctrip.android.login.manager.result.LoginResults.ThirdBindAndLoginResult;
import ctrip.android.login.manager.result.LoginResults.ThirdBindResult;
import ctrip.android.login.manager.result.LoginResults.ThirdLoginResult;
import ctrip.android.login.manager.result.LoginResults.UserLoginResult;
import ctrip.android.login.manager.result.LoginResults.UserRegisterResult;
import ctrip.android.login.manager.result.LoginResults.UserValidateResult;
import ctrip.android.login.view.bind.BindThirdType;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.CtripLoginManager;

import java.util.HashMap;

public class ThirdBindManager {
    /**
     * Each field holds the dialog fragment last shown by its show method. Showing a new dialog
     * replaces the reference without dismissing the earlier one, and hideLoading dismisses only
     * the progress dialog.
     */
    private CtripBaseDialogFragmentV2 currentProgressFragment;
    private CtripBaseDialogFragmentV2 excuteFragment;
    private CtripBaseDialogFragmentV2 singleFragment;
    /**
     * Set by getUidByThirdToken or getUidByMobileToken, or directly through setLoginToken, and
     * read by userRegisterByToken and userLogin. It is null until one of these runs.
     */
    private String loginToken;

    private static ThirdBindManager instance;

    /**
     * The instance is created on the first call, and every caller then shares its tokens, login
     * model and dialog references.
     */
    public static ThirdBindManager instance() {
        if (instance == null) {
            instance = new ThirdBindManager();
        }
        return instance;
    }

    // ==========================  第三方登录 ===========================
    public void getTokenByAuthCode(final String authCode, BindThirdType thridType) {
        ThirdBindInfo.AuthenticateRequest request = new ThirdBindInfo.AuthenticateRequest(authCode, thridType);
        CTHTTPRequest request1 = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, ThirdBindInfo.AuthenticateResponse.class);
        // On any response the result reports true, even when the body's resultStatus carries a
        // failure code, so listeners must check resultStatus themselves.
        CTHTTPClient.getInstance().sendRequest(request1,
                new CTHTTPCallback<ThirdBindInfo.AuthenticateResponse>() {

                    @Override
                    public void onResponse(CTHTTPResponse<ThirdBindInfo.AuthenticateResponse> response) {
                        CtripEventBus.post(new AuthenticateResult(true, response.responseBean));
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        // On a transport error the bean is null, so listeners must null-check it
                        // before reading.
                        CtripEventBus.post(new AuthenticateResult(false, null));
                    }
                });
    }

    public void getTokenByAccessToken(final String accessToken, BindThirdType thirdType) {
        // Follows the same flow as getTokenByAuthCode. Both calls post AuthenticateResult, so the
        // result type alone does not tell a listener which call answered.
        ThirdBindInfo.AuthenticateByAccessTokenRequest request = new ThirdBindInfo.AuthenticateByAccessTokenRequest(accessToken, thirdType);
        CTHTTPRequest request1 = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, ThirdBindInfo.AuthenticateResponse.class);
        CTHTTPClient.getInstance().sendRequest(request1,
                new CTHTTPCallback<ThirdBindInfo.AuthenticateResponse>() {

                    @Override
                    public void onResponse(CTHTTPResponse<ThirdBindInfo.AuthenticateResponse> response) {
                        CtripEventBus.post(new AuthenticateResult(true, response.responseBean));
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        CtripEventBus.post(new AuthenticateResult(false, null));
                    }
                });
    }

    public void getUidByThirdToken(String token) {
        // The token is stored before sending, so userRegisterByToken and userLogin can use it even
        // if this request fails.
        setLoginToken(token);
        ThirdBindInfo.GetUidByThirdTokenRequest request = new ThirdBindInfo.GetUidByThirdTokenRequest(token);
        CTHTTPRequest request1 = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, ThirdBindInfo.GetUidByThirdTokenResponse.class);
        CTHTTPClient.getInstance().sendRequest(request1,
                new CTHTTPCallback<ThirdBindInfo.GetUidByThirdTokenResponse>() {

                    @Override
                    public void onResponse(CTHTTPResponse<ThirdBindInfo.GetUidByThirdTokenResponse> response) {
                        CtripEventBus.post(new GetUidByThirdResult(true, response.responseBean));
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        CtripEventBus.post(new GetUidByThirdResult(false, null));
                    }
                });
    }

    public void thirdBindByTicket(String token, String accessCode) {
        // The accessCode goes into the request head, not the body fields.
        ThirdBindInfo.ThirdBindByTicketRequest request = new ThirdBindInfo.ThirdBindByTicketRequest(token, accessCode);
        CTHTTPRequest request1 = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, ThirdBindInfo.ThirdBindByTicketResponse.class);
        CTHTTPClient.getInstance().sendRequest(request1,
                new CTHTTPCallback<ThirdBindInfo.ThirdBindByTicketResponse>() {

                    @Override
                    public void onResponse(CTHTTPResponse<ThirdBindInfo.ThirdBindByTicketResponse> response) {
                        CtripEventBus.post(new ThirdBindResult(true, response.responseBean));
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        CtripEventBus.post(new ThirdBindResult(false, null));
                    }
                });
    }

    public void checkPermission(String thridToken) {
        // The token is wrapped in the request's context object, and the answer is posted as
        // CheckPermissionResult.
        ThirdBindInfo.CheckPermissionRequest request = new ThirdBindInfo.CheckPermissionRequest(thridToken);
        CTHTTPRequest request1 = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, ThirdBindInfo.CheckPermissionResponse.class);
        CTHTTPClient.getInstance().sendRequest(request1,
                new CTHTTPCallback<ThirdBindInfo.CheckPermissionResponse>() {

                    @Override
                    public void onResponse(CTHTTPResponse<ThirdBindInfo.CheckPermissionResponse> response) {
                        CtripEventBus.post(new CheckPermissionResult(true, response.responseBean));
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        CtripEventBus.post(new CheckPermissionResult(false, null));
                    }
                });
    }

    public void thirdPartyLogin(String thirdToken, boolean autoRegister) {
        ThirdBindInfo.ThirdPartyLoginRequest request = new ThirdBindInfo.ThirdPartyLoginRequest(thirdToken, autoRegister);
        CTHTTPRequest request1 = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, ThirdBindInfo.ThirdPartyLoginResponse.class);
        CTHTTPClient.getInstance().sendRequest(request1,
                new CTHTTPCallback<ThirdBindInfo.ThirdPartyLoginResponse>() {

                    @Override
                    public void onResponse(CTHTTPResponse<ThirdBindInfo.ThirdPartyLoginResponse> response) {
                        // Unlike the plain calls, a response goes through rememberLogin. When
                        // returnCode is 0, the post waits until the user-summary lookup has
                        // answered.
                        rememberLogin(response.responseBean.resultStatus, response.responseBean.ticket, new ThirdLoginResult(true, response.responseBean));
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        // Errors skip rememberLogin, so loginInfoModel keeps the previous login.
                        CtripEventBus.post(new ThirdLoginResult(false, null));
                    }
                });
    }


    public void thirdPartyBindAndLogin(String thirdToken,
                                       String validateToken,
                                       String validateTokenType,
                                       boolean autoRegisterMobile,
                                       boolean seizeBind) {

        ThirdBindInfo.ThirdPartyBindAndLoginRequest request = new ThirdBindInfo.ThirdPartyBindAndLoginRequest(
                thirdToken,
                validateToken,
                validateTokenType,
                autoRegisterMobile,
                seizeBind);

        CTHTTPRequest request1 = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, ThirdBindInfo.ThirdPartyBindAndLoginResponse.class);
        CTHTTPClient.getInstance().sendRequest(request1,
                new CTHTTPCallback<ThirdBindInfo.ThirdPartyBindAndLoginResponse>() {

                    @Override
                    public void onResponse(CTHTTPResponse<ThirdBindInfo.ThirdPartyBindAndLoginResponse> response) {
                        // Follows the same path as thirdPartyLogin. With returnCode 0,
                        // loginInfoModel takes this ticket before ThirdBindAndLoginResult is
                        // posted.
                        rememberLogin(response.responseBean.resultStatus, response.responseBean.ticket, new ThirdBindAndLoginResult(true, response.responseBean));
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        CtripEventBus.post(new ThirdBindAndLoginResult(false, null));
                    }
                });
    }

    public void userValidateLogin(String userName, String certificateCode) {

        ThirdBindInfo.UserValidateRequest request = new ThirdBindInfo.UserValidateRequest(userName, certificateCode);
        CTHTTPRequest request1 = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, ThirdBindInfo.UserValidateResponse.class);
        CTHTTPClient.getInstance().sendRequest(request1,
                new CTHTTPCallback<ThirdBindInfo.UserValidateResponse>() {

                    @Override
                    public void onResponse(CTHTTPResponse<ThirdBindInfo.UserValidateResponse> response) {
                        // The validate response carries returnCode at top level, so it skips
                        // rememberLogin and is posted as received.
                        CtripEventBus.post(new UserValidateResult(true, response.responseBean));
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        CtripEventBus.post(new UserValidateResult(false, null));
                    }
                });
    }

    public void getTokenBySimLogin(String phoneNumber, String authCode, BindThirdType thridType) {
        SimQuickLogin.SimCardAuthenticateRequest request = new SimQuickLogin.SimCardAuthenticateRequest(phoneNumber, authCode, thridType);
        CTHTTPRequest request1 = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, SimQuickLogin.SimCardAuthenticateResponse.class);
        CTHTTPClient.getInstance().sendRequest(request1,
                new CTHTTPCallback<SimQuickLogin.SimCardAuthenticateResponse>() {

                    @Override
                    public void onResponse(CTHTTPResponse<SimQuickLogin.SimCardAuthenticateResponse> response) {
                        // Kept for getSimToken and overwritten on every response, even when the
                        // token in it is null.
                        simToken = response.responseBean.token;
                        CtripEventBus.post(new SimAuthResult(true, response.responseBean));
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        CtripEventBus.post(new SimAuthResult(false, null));
                    }
                });
    }

    public void getUidByMobileToken(String token) {
        // Like getUidByThirdToken, this overwrites the shared loginToken. The third-party flow and
        // the SIM flow therefore replace each other's token, and the last call wins.
        setLoginToken(token);
        SimQuickLogin.GetUidByMobileTokenRequest request = new SimQuickLogin.GetUidByMobileTokenRequest(token);
        CTHTTPRequest request1 = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, SimQuickLogin.GetUidByMobileTokenResponse.class);
        CTHTTPClient.getInstance().sendRequest(request1,
                new CTHTTPCallback<SimQuickLogin.GetUidByMobileTokenResponse>() {

                    @Override
                    public void onResponse(CTHTTPResponse<SimQuickLogin.GetUidByMobileTokenResponse> response) {
                        CtripEventBus.post(new GetUidResult(true, response.responseBean));
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        CtripEventBus.post(new GetUidResult(false, null));
                    }
                });
    }

    public void userRegisterByToken() {
        // Sends whatever loginToken holds at the time of the call. If no getUid call and no
        // setLoginToken has run, that value is null.
        SimQuickLogin.UserRegisterByTokenRequest request = new SimQuickLogin.UserRegisterByTokenRequest((loginToken));
        CTHTTPRequest request1 = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, SimQuickLogin.UserRegisterByTokenResponse.class);
        CTHTTPClient.getInstance().sendRequest(request1,
                new CTHTTPCallback<SimQuickLogin.UserRegisterByTokenResponse>() {

                    @Override
                    public void onResponse(CTHTTPResponse<SimQuickLogin.UserRegisterByTokenResponse> response) {
                        CtripEventBus.post(new UserRegisterResult(true, response.responseBean));
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        CtripEventBus.post(new UserRegisterResult(false, null));
                    }
                });
    }

    public void userLogin(String uid) {
        // Sends the given uid together with the stored loginToken, under the same precondition as
        // userRegisterByToken.
        SimQuickLogin.UserLoginRequest request = new SimQuickLogin.UserLoginRequest(uid, loginToken);
        CTHTTPRequest request1 = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, SimQuickLogin.UserLoginResponse.class);
        CTHTTPClient.getInstance().sendRequest(request1,
                new CTHTTPCallback<SimQuickLogin.UserLoginResponse>() {

                    @Override
                    public void onResponse(CTHTTPResponse<SimQuickLogin.UserLoginResponse> response) {
                        CtripEventBus.post(new UserLoginResult(true, response.responseBean));
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        CtripEventBus.post(new UserLoginResult(false, null));
                    }
                });
    }

    public void setLoginToken(String token) {
        loginToken = token;
    }

    public String getLoginToken() {
        return loginToken;
    }

    /**
     * The login of the last successful third-party login or bind-and-login: its ticket, with the
     * ticket's user (uid and summary) when the summary lookup answered. Null before any.
     */
    private LoginUserInfoModel loginInfoModel;
    /** The third token of the last SIM authentication. */
    private String simToken;

    /** Posts the result of a login answer; after a success, once the ticket's user is looked up. */
    private void rememberLogin(ThirdBindInfo.ResultStatus status, final String ticket, final Object result) {
        // A missing status or a nonzero code posts the result at once and leaves loginInfoModel
        // unchanged.
        if (status == null || status.returnCode != 0) {
            CtripEventBus.post(result);
            return;
        }
        // The model is replaced before the lookup, so while the lookup runs getLoginInfoModel
        // already returns a model holding only this ticket.
        loginInfoModel = new LoginUserInfoModel();
        loginInfoModel.ticket = ticket;
        LoginGetUserSummaryInfoServiceManager summary = new LoginGetUserSummaryInfoServiceManager();
        // The login ticket serves as the token of the summary request.
        summary.setToken(ticket);
        summary.sendRequestV2(new LoginHttpServiceManager.CallBack<LoginUserInfoModel>() {
            @Override
            public void onSuccess(LoginUserInfoModel user) {
                // Only a summary with returnCode 0 replaces the ticket-only model, and the ticket
                // is then set on it. For example, if the login answers code 0 with ticket T and
                // the summary answers code 0, the model becomes the summary with ticket T. If the
                // summary fails or answers a nonzero code, the model keeps ticket T only.
                if (user.resultStatus != null && user.resultStatus.returnCode == 0) {
                    user.ticket = ticket;
                    loginInfoModel = user;
                }
                // Every branch posts the result once, so the listener hears back whatever the
                // lookup did.
                CtripEventBus.post(result);
            }

            @Override
            public void onFailed() {
                CtripEventBus.post(result);
            }
        });
    }

    /**
     * Null until a login answer with returnCode 0 reaches rememberLogin.
     */
    public LoginUserInfoModel getLoginInfoModel() {
        return loginInfoModel;
    }

    public String getSimToken() {
        return simToken;
    }

    /** Asks whether the user of the token is real-named; posts UserRealNameResult. */
    public void isUserRealName(String token) {
        sendRealNameRequest(LoginServiceCodes.SEND_IS_USER_REALNAME_18523, token);
    }

    /** Confirms the real name the third party holds for the user of the token; posts UserRealNameResult. */
    public void userRealName(String token) {
        sendRealNameRequest(LoginServiceCodes.SEND_USER_REALNAME_18523, token);
    }

    /**
     * Both real-name calls use this method. The body is a one-entry map holding the token, and
     * either call posts UserRealNameResult, so listeners cannot tell the two apart by type.
     */
    private void sendRealNameRequest(String path, String token) {
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest(path, body, RealNameResponse.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<RealNameResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<RealNameResponse> response) {
                CtripEventBus.post(new UserRealNameResult(true, response.responseBean));
            }

            @Override
            public void onError(CTHTTPError error) {
                CtripEventBus.post(new UserRealNameResult(false, null));
            }
        });
    }

    private CtripLoginManager.BindWechatCallBack bindWechatCallBack;

    public void showLoading(CtripBaseActivity activity, String content, String title) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, title);
        // The back key cannot close the dialog, but business cancel is allowed.
        builder.setBackable(false).setBussinessCancleable(true).setSpaceable(false).setDialogContext(content);
        currentProgressFragment = CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), null,
                activity);

    }

    public void hideLoading() {
        // The guard covers a hideLoading call made before any showLoading. The reference is kept
        // after dismissal, so a repeated call dismisses the same fragment again.
        if (currentProgressFragment != null) {
            currentProgressFragment.dismissSelf();
        }
    }

    public void showExcuteDialog(CtripBaseActivity activity, String content, String title) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, title);
        // The confirm dialog has a 继续 positive button and a 取消 negative button, and back and
        // outside taps cannot close it.
        builder.setBackable(false).setSpaceable(false).setDialogContext(content).setPostiveText("继续").setNegativeText("取消");
        excuteFragment = CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), null,
                activity);
    }

    public void showSingleDialog(CtripBaseActivity activity, String content, String title) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, title);
        // A single 知道了 button closes this dialog, and back and outside taps cannot.
        builder.setBackable(false).setSpaceable(false).setDialogContext(content).setSingleText("知道了");
        singleFragment = CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), null,
                activity);
    }

    public void saveLoginCache(int index, String title, String ticket) {
        // Writes the index and subtitle into the page cache and stores the ticket in the session
        // under the key auth_ticket.
        OtherSecurityPolicyPageCache.getInstance().index = index;
        OtherSecurityPolicyPageCache.getInstance().subtitle = title;
        UserSessionManager.setValue("auth_ticket", ticket);
    }
}
