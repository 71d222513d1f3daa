/*
 * Carries the reply for a created user: identity and ticket strings, the result status, extended
 * properties, the security verification mode still required, and the user's summary info.
 */
package ctrip.android.login.manager.serverapi.model;

import java.util.Map;

/**
 * 创建用户返回信息 <br>
 */
public class LoginUserInfoModel {
	public String uid;
	public String ticket;
	public String duid;
	public String securityCode;
	public String expirationTime;
	public LoginResultStatus resultStatus;
	public Map<String,String> extendedProperties;
	public LoginSecurityInfo modeInfoList;
	public LoginUserSummaryInfo userInfo;
}
