package ctrip.android.login.manager.serverapi.model;

import java.util.List;

/**
 * 安全验证信息 <br>
 */
public class LoginSecurityInfo {
	// 验证方式
	public String modeCode;
	// 需要额外验证的子模式
	public List<String> subModeList;
}
