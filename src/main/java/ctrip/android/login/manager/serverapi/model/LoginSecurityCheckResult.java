/*
 * Holds the parsed security-check reply fields filled by JSON parsing.
 */
package ctrip.android.login.manager.serverapi.model;

public class LoginSecurityCheckResult {
    public String securityToken;
    public LoginResultStatus resultStatus;
    public int maxTimes;
    public int leftTime;
}
