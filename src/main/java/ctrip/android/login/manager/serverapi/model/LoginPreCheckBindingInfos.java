/*
 * Pairs the current and target accounts' core infos with the service result status for an account
 * binding pre-check.
 */
package ctrip.android.login.manager.serverapi.model;

/**
 * 账户绑定首先核其他账户核心信息 <br>
 */
public class LoginPreCheckBindingInfos {
	public LoginUserCoreInfos currentUserCoreInfos;
	public LoginUserCoreInfos targetUserCoreInfos;
	public LoginResultStatus resultStatus;
}
