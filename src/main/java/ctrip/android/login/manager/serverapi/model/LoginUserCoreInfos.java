package ctrip.android.login.manager.serverapi.model;

/**
 * 用户核心信息 <br>
 */
public class LoginUserCoreInfos {
	// 用户基本信息
	public LoginUserSummaryInfo userSummaryInfo;
	// 核心扩展信息
	public LoginExtraCoreInfos extraCoreInfos;
}
