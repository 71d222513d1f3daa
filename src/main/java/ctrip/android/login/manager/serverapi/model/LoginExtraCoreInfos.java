package ctrip.android.login.manager.serverapi.model;

import java.util.Map;

/**
 * 扩展核心信息 <br>
 */
public class LoginExtraCoreInfos {
	// 账户余额
	public long assetsAmount;
	// 订单数量
	public int orderAmount;
	// 是否至尊vip
	public boolean isSuperVip;
	// 扩展属性
	public Map<String, String> otherInfos;
	
}
