/*
 * Login kinds whose names are stored as LAST_LOGIN_TYPE in the login session.
 */
package ctrip.android.login.view.commonlogin;

public enum LoginWidgetTypeEnum {
    NormalType,
    NotMember,
    ThirdPartType,
    OverseasLogin,
    MobileLogin,
    OAuthLogin,
    SimLogin
}
