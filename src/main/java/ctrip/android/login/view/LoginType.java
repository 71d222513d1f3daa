/*
 * Lists the login modes, each with a label string from getName and an integer code from getValue;
 * the codes run 1 to 6, then 8 and 9.
 */
package ctrip.android.login.view;

public enum LoginType {
	/**
	 * 帐户登入
	 */
	LoginTypeAccount("account", 1),

	/**
	 * 非会员登入
	 */
	LoginTypeNonmember("nonmember", 2),

	/**
	 * 以用户信息登入
	 */
	LoginTypeUserInfo("userInfo", 3),

	/**
	 * 海外手机登入
	 */
	LoginTypeOverseas("overseasMobilePhone", 4),
	
	/**
	 * 三方登录
	 */
	LoginTypeThirdPart("thirdParty", 5),
	
	/**
	 * OAuth登录
	 */
	LoginTypeOAuth("oAuth", 6),
	
	/**
	 * 手机验证码
	 */
	LoginTypeMobile("mobilePhone", 8),

	/**
	 * SIM
	 */
	LoginTypeSim("sim", 9);


	private String label;
	private int code;

	private LoginType(String label, int code) {
		this.label = label;
		this.code = code;
	}

	public int getValue() {
		return code;
	}

	public String getName() {
		return label;
	}

	/**
	 * Matches labels ignoring case and falls back to LoginTypeAccount when nothing matches, null
	 * included.
	 */
	public static LoginType getLoginTypeByName(String name) {
		for (LoginType loginType : LoginType.values()) {
			if (loginType.getName().equalsIgnoreCase(name)) {
				return loginType;
			}
		}
		return LoginTypeAccount;
	}

}
