/*
 * Carries a third-party login result as a key id, the service result status and the third-party
 * user context.
 */
package ctrip.android.login.manager.serverapi.model;

/**
 * 第三方登录结果 <br>
 */
public class LoginThirdResultModel {
	public String keyId;
	public LoginResultStatus resultStatus;
	public LoginUserThirdInfo context;
}
