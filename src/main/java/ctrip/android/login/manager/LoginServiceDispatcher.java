/*
 * Routes a login-related business request to one handler chosen by the numeric service code in its
 * request bean. Each handler sends the request with sendServer and the response class for that
 * service. Most handlers then turn a transport success (state "0") whose bean result is nonzero
 * into a failure (state "1") carrying the bean's resultMessage, so callers can branch on the
 * response state alone. An unknown code yields a locally built failure entity with no server call.
 * The single instance is created lazily by getInstance and has no instance fields.
 */
package ctrip.android.login.manager;

import ctrip.android.login.businessBean.LoginByDynamicPasswordResponse;
import ctrip.android.login.businessBean.LoginByMoblieAuthTokenResponse;
import ctrip.android.login.businessBean.OtherNonmemberLoginResponse;
import ctrip.android.login.businessBean.OtherNonmemberRegisterResponse;
import ctrip.android.login.businessBean.OtherUserLoginResponse;
import ctrip.android.login.businessBean.OtherUserRegisterResponse;
import ctrip.android.login.businessBean.RegisterByMobileAuthTokenResponse;
import ctrip.android.login.businessBean.ResetPasswordByMobileAuthTokenResponse;
import ctrip.android.login.businessBean.SendDynamicPasswordResponse;
import ctrip.android.login.businessBean.SendVerifyCodeResponse;
import ctrip.android.login.businessBean.ThirdPartAuthenticateResponse;
import ctrip.android.login.businessBean.ThirdPartBindAndLoginResponse;
import ctrip.android.login.businessBean.ThirdPartLoginResponse;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.businessBean.ValidateMobilePhoneResponse;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.sotp.CtripBusiness;

public class LoginServiceDispatcher {
    private static LoginServiceDispatcher me ;
    private LoginServiceDispatcher(){

    }
    /**
     * Creates the instance on the first call and returns that same object afterwards; since the
     * dispatcher keeps no per-instance data, every caller gets identical behaviour.
     */
    public static LoginServiceDispatcher getInstance(){
        if(me==null){
            me=new LoginServiceDispatcher();
        }
        return me;
    }
    public BusinessResponseEntity dispatch(BusinessRequestEntity request){
        BusinessResponseEntity responseDcos = null;
        // The real service code is a decimal string; Integer.parseInt throws NumberFormatException
        // for a non-numeric value, before any handler or server call runs.
        int serviceCode=Integer.parseInt(request.getRequestBean().getRealServiceCode());;
        // Codes are compared exactly, one case per handler; a code not listed here, for example
        // 95000001, drops to the default branch.
        switch (serviceCode){
            case 95003601:
                responseDcos =otherNonmemberLogin(request);
                break;
            case 95003701:
                responseDcos =otherNonmemberRegister(request);
                break;
            case 95003001:
                responseDcos =otherUserLogin(request);
                break;
            case 95003101:
                 responseDcos =otherUserRegister(request);
                break;
            case 95008301:
                responseDcos=loginByMobileAuthToken(request);
                break;
            case 95007901:
                responseDcos=sendDynamicPassword(request);
                break;
            case  95008401:
                responseDcos=resetPasswordByMobileAuthToken(request);
                break;
            case  95008501:
                responseDcos=sendVerifyCode(request);
                break;
            case  95008601:
                responseDcos=validateMobilePhone(request);
                break;
            case 95009101:
                responseDcos=thirdPartLogin(request);
                break;
            case 95008701:
                responseDcos=registerByMobileAuthToken(request);
                break;
            case 95009201:
                responseDcos=loginByDynamicPassword(request);
                break;
            case 95009501:
                responseDcos=thirdPartBindAndLogin(request);
                break;
            case 95009601:
                responseDcos=thirdPartAuthenticate(request);
                break;
            case  95009701:
                responseDcos=getUserSummaryInfo(request);
                break;
            default:
                // Builds the failure locally without contacting the server: state "1", error code
                // 91002, and the unknown-service message looked up from ServerExceptionDefine.
                responseDcos = BusinessResponseEntity.getInstance();
                responseDcos.setResponseState("1");
                responseDcos.setErrorCode(91002);
                responseDcos.setErrorInfo(ServerExceptionDefine.getExceptionMsg(ServerExceptionDefine.UNKNOWN_SERVICE));
                break;

        }
        return responseDcos;
    }
    /**
     * Sends the request and checks the bean. Example: state "0" with result 3 becomes state "1",
     * error code 10001 and the bean's resultMessage; a response whose state is already "1" is
     * returned untouched.
     */
    public BusinessResponseEntity otherUserLogin(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, OtherUserLoginResponse.class);
        OtherUserLoginResponse responseBean = (OtherUserLoginResponse) response.getResponseBean();
        // The state test comes first, and && short-circuits, so the bean's result is read only
        // when the transport reported success.
        if (response.getResponseState().equals("0") && responseBean.result != 0) {
            response.setResponseState("1");
            response.setErrorCode(10001);
            response.setErrorInfo(responseBean.resultMessage);
        }
        return  response;
    }
    /**
     * Returns the server response as is; a nonzero bean result is not converted to state "1" here,
     * so callers must read the bean themselves.
     */
    public BusinessResponseEntity otherUserRegister(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, OtherUserRegisterResponse.class);
        return  response;
    }
    /**
     * Same check as the user login handler: a transport success with a nonzero result becomes
     * state "1", code 10001, and the bean's message.
     */
    public BusinessResponseEntity otherNonmemberRegister(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, OtherNonmemberRegisterResponse.class);
        OtherNonmemberRegisterResponse responseBean = (OtherNonmemberRegisterResponse) response.getResponseBean();
        if (response.getResponseState().equals("0") && responseBean.result != 0) {
            response.setResponseState("1");
            response.setErrorCode(10001);
            response.setErrorInfo(responseBean.resultMessage);
        }
        return  response;
    }
    /**
     * Pass-through: the response state reflects only the transport outcome, not the bean's result.
     */
    public BusinessResponseEntity otherNonmemberLogin(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, OtherNonmemberLoginResponse.class);
        return  response;
    }
    /**
     * Nonzero result on a transport success is rewritten to state "1" with the fixed code 10001,
     * so the caller sees a failure before reading the bean.
     */
    public BusinessResponseEntity sendDynamicPassword(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, SendDynamicPasswordResponse.class);
        SendDynamicPasswordResponse responseBean = (SendDynamicPasswordResponse) response.getResponseBean();
        if (response.getResponseState().equals("0") && responseBean.result != 0) {
            response.setResponseState("1");
            response.setErrorCode(10001);
            response.setErrorInfo(responseBean.resultMessage);
        }
        return  response;


    }
    /**
     * Unlike most handlers, the error code is the bean's own result rather than 10001. Example:
     * state "0" with result 5 becomes state "1" with error code 5, so callers can tell server
     * failure reasons apart.
     */
    public BusinessResponseEntity loginByMobileAuthToken(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, LoginByMoblieAuthTokenResponse.class);

        LoginByMoblieAuthTokenResponse responseBean = (LoginByMoblieAuthTokenResponse) response.getResponseBean();
        if (response.getResponseState().equals("0") && responseBean.result != 0) {
            response.setResponseState("1");
            response.setErrorCode(responseBean.result);
            response.setErrorInfo(responseBean.resultMessage);
        }
        return  response;

    }
    /**
     * Like the mobile-token login, this handler copies the bean's result into the error code
     * instead of using 10001.
     */
    public BusinessResponseEntity resetPasswordByMobileAuthToken(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, ResetPasswordByMobileAuthTokenResponse.class);
        ResetPasswordByMobileAuthTokenResponse responseBean = (ResetPasswordByMobileAuthTokenResponse) response.getResponseBean();
        if (response.getResponseState().equals("0") && responseBean.result != 0) {
            response.setResponseState("1");
            response.setErrorCode(responseBean.result);
            response.setErrorInfo(responseBean.resultMessage);
        }
        return response;
    }
    /**
     * Fixed code 10001 on a nonzero result; the server's reason reaches the caller only through
     * the error info text.
     */
    public BusinessResponseEntity sendVerifyCode(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, SendVerifyCodeResponse.class);
        SendVerifyCodeResponse responseBean = (SendVerifyCodeResponse) response.getResponseBean();
        if (response.getResponseState().equals("0") && responseBean.result != 0) {
            response.setResponseState("1");
            response.setErrorCode(10001);
            response.setErrorInfo(responseBean.resultMessage);
        }

       return response;
    }
    /**
     * Same conversion: state "0" with a nonzero result becomes state "1", code 10001, message from
     * the bean.
     */
    public BusinessResponseEntity validateMobilePhone(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, ValidateMobilePhoneResponse.class);
        ValidateMobilePhoneResponse responseBean = (ValidateMobilePhoneResponse) response.getResponseBean();
        if (response.getResponseState().equals("0") && responseBean.result != 0) {
            response.setResponseState("1");
            response.setErrorCode(10001);
            response.setErrorInfo(responseBean.resultMessage);
        }
        return response;
    }
    /**
     * Applies the same nonzero-result conversion, with code 10001, to the summary-info response.
     */
    public BusinessResponseEntity getUserSummaryInfo(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, UserSummaryInfoResponse.class);
        UserSummaryInfoResponse responseBean = (UserSummaryInfoResponse) response.getResponseBean();
        if (response.getResponseState().equals("0") && responseBean.result != 0) {
            response.setResponseState("1");
            response.setErrorCode(10001);
            response.setErrorInfo(responseBean.resultMessage);
        }
        return response;

    }
    /**
     * Fixed code 10001 on a nonzero bean result during a transport success.
     */
    public BusinessResponseEntity thirdPartBindAndLogin(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, ThirdPartBindAndLoginResponse.class);
        ThirdPartBindAndLoginResponse responseBean = (ThirdPartBindAndLoginResponse) response.getResponseBean();
        if (response.getResponseState().equals("0") && responseBean.result != 0) {
            response.setResponseState("1");
            response.setErrorCode(10001);
            response.setErrorInfo(responseBean.resultMessage);
        }
        return  response;
    }
    /**
     * Same conversion as the other third-party handlers: state "1", code 10001, the bean's
     * message.
     */
    public BusinessResponseEntity thirdPartLogin(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, ThirdPartLoginResponse.class);
        ThirdPartLoginResponse responseBean = (ThirdPartLoginResponse) response.getResponseBean();
        if (response.getResponseState().equals("0") && responseBean.result != 0) {
            response.setResponseState("1");
            response.setErrorCode(10001);
            response.setErrorInfo(responseBean.resultMessage);
        }
        return  response;
    }
    /**
     * A nonzero result on a transport success is reported as state "1" with code 10001.
     */
    public BusinessResponseEntity loginByDynamicPassword(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, LoginByDynamicPasswordResponse.class);
        LoginByDynamicPasswordResponse responseBean = (LoginByDynamicPasswordResponse) response.getResponseBean();
        if (response.getResponseState().equals("0") && responseBean.result != 0) {
            response.setResponseState("1");
            response.setErrorCode(10001);
            response.setErrorInfo(responseBean.resultMessage);
        }
        return response;
    }
    /**
     * Converts a nonzero authentication result into state "1" with code 10001 and the bean's
     * message.
     */
    public BusinessResponseEntity thirdPartAuthenticate(BusinessRequestEntity request){
        BusinessResponseEntity response = CtripBusiness.sendServer(request, ThirdPartAuthenticateResponse.class);
        ThirdPartAuthenticateResponse responseBean = (ThirdPartAuthenticateResponse) response.getResponseBean();
        if (response.getResponseState().equals("0") && responseBean.result != 0) {
            response.setResponseState("1");
            response.setErrorCode(10001);
            response.setErrorInfo(responseBean.resultMessage);
        }
        return  response;
    }
    /**
     * Pass-through like the other register handlers: no bean check, so a nonzero result still
     * arrives with state "0".
     */
    public BusinessResponseEntity registerByMobileAuthToken(BusinessRequestEntity request){

        BusinessResponseEntity response = CtripBusiness.sendServer(request, RegisterByMobileAuthTokenResponse.class);

        return response;
    }
}
