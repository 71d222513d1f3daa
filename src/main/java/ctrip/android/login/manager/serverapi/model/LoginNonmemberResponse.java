package ctrip.android.login.manager.serverapi.model;

import java.util.Map;

/**
 * 创建未登陆用户的实体类 <br>
 */
public class LoginNonmemberResponse {
	//用户服务返回的泛化uid(非会员)
	public String uid;
	//授权票据ticket
	public String ticket;
	//用户服务处理结果
	public LoginResultStatus resultStatus;
	//扩展属性集合
	public Map<String,String> extendedProperties;
	
}
