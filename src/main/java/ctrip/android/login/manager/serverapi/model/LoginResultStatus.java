package ctrip.android.login.manager.serverapi.model;

/**
 * 登录结果状态码 <br>
 */
public class LoginResultStatus {
	//处理状态码
	public int returnCode;
	//通用登录返回的token
	public String token;
	//处理结果说明
	public String message;
	
}
