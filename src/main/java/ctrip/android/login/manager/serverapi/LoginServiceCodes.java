/*
 * Holds the relative endpoint paths for the login, binding, SMS, ticket, logout and real-name
 * services as string constants. Each value is a service number, a slash and a method name. The
 * managers in the manager package build a full address by appending one of these to
 * getGateWayPrefixPath, and the built-in prefixes already end in a slash, so a constant must not
 * start with one.
 */
package ctrip.android.login.manager.serverapi;

public class LoginServiceCodes {
	/**
	 * The .json suffix is part of the stored string and nothing adds or strips it later, so each
	 * constant is sent exactly as written. For example, SEND_MOBILE_QUICK_LOGIN_12559 has no
	 * suffix while SEND_THIRD_PARTY_LOGIN_12559 has one.
	 */
	public static final String SEND_AUTHENTICATE_14553 = "14553/authenticate.json";
	public static final String SEND_AUTHENTICATE_BY_ACCESS_TOKEN_14553 = "14553/authenticateByAccessToken.json";
	public static final String SEND_SIM_CARD_AUTHENTICATE_14553 = "14553/simCardAuthenticate.json";
	// 手机快捷登录
	public static final String SEND_MOBILE_QUICK_LOGIN_12559 = "12559/mobileQuickLogin";
	// 第三方登录
	public static final String SEND_THIRD_PARTY_LOGIN_12559 = "12559/thirdPartyLogin.json";
	// 第三方账号绑定
	public static final String SEND_THIRD_PARTY_BIND_AND_LOGIN_12559 = "12559/thirdPartyBindAndLogin.json";
	/**
	 * Used by LoginGetTokenInfoByTokenSM, which posts a single token field to this path.
	 */
	public static final String SEND_GET_TOKEN_INFO_BY_TOKEN_13191 = "13191/getTokenInfoByToken.json";
	// 预校验
	public static final String SEND_VALIDATE_CODE_13775 = "13775/sendValidateCode";
	public static final String VALIDATE_CODE_13775 = "13775/validateCode";
	public static final String SEND_PRE_CHECK_BINDING_INFOS_13775 = "13775/preCheckBindingInfos";

	// 查询用户概要信息
	public static final String SEND_GET_USER_SUMMARY_INFO_13775 = "13775/getUserSummaryInfo";

	public static final String SEND_GET_UID_BY_MOBILE_TOKEN_13191 = "13191/getUidByMobileToken.json";

	public static final String SEND_GET_UID_BY_THIRD_TOKEN_13191 = "13191/getUidByThirdToken.json";

	// 校验用户密码
	public static final String SEND_USER_VALIDATE_12559 = "12559/userValidate.json";

	// 重置登陆密码
	public static final String SEND_MODIFY_USER_PASSWORD_12715 = "12715/modifyUserPassword";
	/**
	 * Has the same method name as the constant above but service number 12716, so the two build
	 * different URLs.
	 */
	public static final String SEND_MODIFY_USER_PASSWORD_12716 = "12716/modifyUserPassword";

	// 发送重置密码短信
	public static final String SEND_RESET_PW_SMS_11448 = "11448/sendResetpwSms";

	// 发送短信
	public static final String SEND_MESSAGE_BY_PHONE_WITH_BIND_11448 = "11448/sendMessageByPhoneWithBind";
	public static final String SEND_MESSAGE_BY_PHONE_11448 = "11448/sendMessageByPhone";
	// 校验短信验证码
	public static final String SEND_CHECK_PHONE_CODE_11448 = "11448/checkPhoneCode";
	// 手机绑定
	public static final String SEND_BIND_MOBILE_PHONE_WITH_TOKEN_12715 = "12715/bindMobilePhoneWithToken";

	/**
	 * Used by LoginMemberServiceManager for login by login name and certificate code.
	 */
	public static final String SEND_NEW_LOGIN_12559 = "12559/newLoginCtrip";

	/**
	 * Used by LoginLogoutByTicketSM, which sends the ticket together with the shared context list.
	 */
	public static final String SEND_LOGOUT_BY_TICKET_13191 = "13191/logoutByTicket";

	// 登陆态校验
	public static final String SEND_CHECK_PERMISSION_13191 = "13191/CheckPermission.json";

	public static final String SEND_USER_REGISTER_BY_TOKEN_12343 = "12343/userRegisterByToken.json";

	public static final String SEND_LOGIN_BY_TOKEN_12559 = "12559/loginByToken.json";
	public static final String SEND_USER_REALNAME_18523 = "18523/userRealName.json";
	// 校验是否实名
	public static final String SEND_IS_USER_REALNAME_18523 = "18523/isUserRealName.json";
	public  static  final String SEND_THIRD_BIND_BY_MOBILE_TOKEN_12715 = "12715/thirdBindByMobileToken";

	public static final String SEND_THIRD_BIND_BY_TICKET_12715 = "12715/thirdBindByTicket.json";
	public static final String SEND_NONMEMBER_REGISTER_AND_LOGIN_15431 = "15431/nonMemberRegisterAndLoginCtrip";
}
