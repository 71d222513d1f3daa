/*
 * Holds only the result status of a parsed security reply.
 */
package ctrip.android.login.manager.serverapi.model;

/**
 * 安全接口响应类
 */
public class LoginSecurityResult {
    public LoginResultStatus resultStatus;
}
