/*
 * Builds the request and response bodies for the third-party, permission, validation and
 * bind-and-login service calls. Each request constructor fills its own AccountHead with fixed
 * locale, platform and group values, the Android SDK level and the app version, and then stores
 * its arguments. getPath() gives the service path that ThirdBindManager passes to the HTTP request
 * builder with the body and the matching response class. Most responses carry a ResultStatus, and
 * the manager treats its returnCode 0 as success.
 */
package ctrip.android.login.manager.serverapi;

import android.os.Build;

import ctrip.android.login.manager.BusinessRequestFactory;
import ctrip.android.login.view.bind.BindThirdType;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DeviceUtil;

import java.util.Map;

/**
 * The outer class holds no state and only groups the nested bodies and the shared head, context
 * and status models.
 */
public class ThirdBindInfo {
	// 用于服务调用，第三方授权码的物理结构封装
	@ProguardKeep
	public static class AuthenticateRequest {
		/**
		 * Each request creates its own head. The constructor fills every field except accessCode
		 * and sourceID, which stay null here.
		 */
		private AccountHead accountHead = new AccountHead();
		/** 第三方授权码 */
		private String authCode;
		private String thirdType;
		/** 配置码 */
		private String thirdConfigCode;

		/**
		 * 第三方getTokenByAuthCode公共部分<br>
		 *
		 * @param authCode
		 * 第三方授权码
		 * @param thirdType
		 * 第三方类型
		 */
		public AuthenticateRequest(String authCode, BindThirdType thirdType) {
			this.authCode = authCode;
			// Picks the config code from the third-party type. Any type not listed, such as
			// BindQQ, which belongs to the access-token request, falls to default and leaves
			// thirdConfigCode null, but the request is still built. A null thirdType throws
			// NullPointerException at the switch.
			switch (thirdType) {
				case BindWechat:
					thirdConfigCode = "XTHYY69RNSKLWEICHATAPP";
					break;
				case BindBaidu:
					thirdConfigCode = "XTHYY69RNSKLBAIDUAPP";
					break;
				case BindQunar:
					thirdConfigCode = "XTHYY69RNSKLQUNARAPP";
					break;
				case BindWo:
					thirdConfigCode = "XTHYY69RNSKLWOAPP";
					break;
				case BindAlipay:
					thirdConfigCode = "XTHYY69RNSKLUNION";
					break;
				default:
					break;
			}
			// The type is sent as its name string, not as the enum.
			this.thirdType = thirdType.getName();
			accountHead.locale = "zh-cn";
			accountHead.platform = "App";
			// For example, on SDK level 30 this gives "Android_30".
			accountHead.osVersion = "Android_" + Build.VERSION.SDK_INT;
			accountHead.version = DeviceUtil.getAppVersion();
			accountHead.group = "ctrip";
		}


		/**
		 * This relative path is handed to buildHTTPRequest together with this object as the body.
		 */
		public String getPath() {
			return "14553/authenticate.json";
		}
	}

	@ProguardKeep
	public static class AuthenticateResponse {
		/**
		 * Both authenticate requests decode into this class, and the manager posts it unchanged
		 * inside AuthenticateResult.
		 */
		public ResultStatus resultStatus;
		public String token;
	}

	// 用于服务调用token的物理结构封装
	@ProguardKeep
	public static class AuthenticateByAccessTokenRequest {
		private AccountHead accountHead = new AccountHead();
		/** 第三方accessToken */
		private String accessToken;
		private String thirdType;
		/** 配置码 */
		private String thirdConfigCode;

		/**
		 * 第三方getTokenByAccessToken公共部分<br>
		 *
		 * @param accessToken
		 * 第三方accessToken
		 * @param thirdType
		 * 第三方类型
		 */
		public AuthenticateByAccessTokenRequest(String accessToken,
												BindThirdType thirdType) {
			this.accessToken = accessToken;
			// Works the same way as AuthenticateRequest but covers a different set of types. Any
			// other type, including those of the auth-code request, leaves thirdConfigCode null.
			switch (thirdType) {
				case BindQQ:
					thirdConfigCode = "XTHYY69RNSKLQQAPP";
					break;
				case BindSina:
					thirdConfigCode = "XTHYY69RNSKLWEIBOAPP";
					break;
				case BindMeizu:
					thirdConfigCode = "XTHYY69RNSKLMEIZUAPP";
					break;
				default:
					break;
			}
			this.thirdType = thirdType.getName();
			accountHead.locale = "zh-cn";
			accountHead.platform = "App";
			accountHead.osVersion = "Android_" + Build.VERSION.SDK_INT;
			accountHead.version = DeviceUtil.getAppVersion();
			accountHead.group = "ctrip";
		}


		public String getPath() {
			return "14553/authenticateByAccessToken.json";
		}
	}

	// 获取Uid的请求对象
	@ProguardKeep
	public static class GetUidByThirdTokenRequest {
		private AccountHead accountHead = new AccountHead();

		// 接口需要的参数，目前仅token
		private String token;

		/**
		 * No config code or third type is sent here; the token alone identifies the third-party
		 * login.
		 */
		public GetUidByThirdTokenRequest(String token) {
			this.token = token;
			accountHead.locale = "zh-cn";
			accountHead.platform = "App";
			accountHead.osVersion = "Android_" + Build.VERSION.SDK_INT;
			accountHead.version = DeviceUtil.getAppVersion();
			accountHead.group = "ctrip";
		}


		public String getPath() {
			return "13191/getUidByThirdToken.json";
		}
	}

	@ProguardKeep
	public static class GetUidByThirdTokenResponse {
		public ResultStatus resultStatus;
	}

	// 查询权限的请求对象
	@ProguardKeep
	public static class CheckPermissionRequest {
		/**
		 * The check mode is fixed, so only the token differs between calls.
		 */
		private String checkMode = "thirdPartBindSeize";

		private AccountHead accountHead = new AccountHead();

		// 接口需要context参数
		private ContextModel context = new ContextModel();

		public CheckPermissionRequest(String thirdToken) {
			context.thirdToken = thirdToken;
			accountHead.locale = "zh-cn";
			accountHead.platform = "App";
			accountHead.osVersion = "Android_" + Build.VERSION.SDK_INT;
			accountHead.version = DeviceUtil.getAppVersion();
			accountHead.group = "ctrip";
		}


		public String getPath() {
			return "13191/CheckPermission.json";
		}
	}

	@ProguardKeep
	public static class CheckPermissionResponse {
		public ResultStatus resultStatus;
	}

	// 绑定ticket的请求对象
	@ProguardKeep
	public static class ThirdBindByTicketRequest {

		private AccountHead accountHead = new AccountHead();

		private String token;

		/**
		 * This is the only request that sets accessCode, so the other requests send it as null.
		 */
		public ThirdBindByTicketRequest(String token, String accessCode) {
			this.token = token;
			accountHead.locale = "zh-cn";
			accountHead.platform = "App";
			accountHead.osVersion = "Android_" + Build.VERSION.SDK_INT;
			accountHead.version = DeviceUtil.getAppVersion();
			accountHead.group = "ctrip";

			accountHead.accessCode = accessCode;
		}


		public String getPath() {
			return "12715/thirdBindByTicket.json";
		}
	}

	@ProguardKeep
	public static class ThirdBindByTicketResponse {
		public ResultStatus resultStatus;
	}

	// 登陆接口
	@ProguardKeep
	public static class ThirdPartyLoginRequest {
		private AccountHead accountHead = new AccountHead();

		/**
		 * 第三方token。
		 */
		private String thirdToken;

		/**
		 * 是否自动注册。
		 */
		private boolean autoRegister;

		/**
		 * 来源标识。
		 */
		private String registerFrom = "app";

		/**
		 * 上下文。
		 */
		private Map context;

		public ThirdPartyLoginRequest(String token,
									  boolean autoRegister) {
			this.thirdToken = token;
			this.autoRegister = autoRegister;
			// context is whatever map getDeviceInfo returns when the request object is built.
			this.context = BusinessRequestFactory.getDeviceInfo();
			// This request and the two below it send locale "zh_CN" and platform "M", while the
			// earlier ones send "zh-cn" and "App". Each endpoint receives its own values, so
			// change them per request.
			accountHead.locale = "zh_CN";
			accountHead.platform = "M";
			accountHead.osVersion = "Android_" + Build.VERSION.SDK_INT;
			accountHead.version = DeviceUtil.getAppVersion();
			accountHead.group = "ctrip";
		}

		public String getPath() {
			return "13775/thirdPartyLogin.json";
		}
	}

	@ProguardKeep
	public static class ThirdPartyLoginResponse {
		public ResultStatus resultStatus;
		public String ticket;
	}

	// userValidate 请求对象
	@ProguardKeep
	public static class UserValidateRequest {
		private AccountHead accountHead = new AccountHead();

		/**
		 * 用户名。
		 */
		private String userName;

		/**
		 * 凭证。
		 */
		private String certificateCode;

		/**
		 * 访问码。
		 */
		private String accessCode = "YOUR_ACCESS_CODE";

		/**
		 * The constructor never changes accessCode or strategyCode, so every validation sends
		 * these initial values.
		 */
		private String strategyCode = "YOUR_STRATEGY_CODE";

		/**
		 * 接口的构造方法
		 *
		 * @param userName
		 * @param certificateCode
		 */
		public UserValidateRequest(String userName, String certificateCode) {

			this.userName = userName;
			this.certificateCode = certificateCode;
			accountHead.locale = "zh_CN";
			accountHead.platform = "M";
			accountHead.osVersion = "Android_" + Build.VERSION.SDK_INT;
			accountHead.version = DeviceUtil.getAppVersion();
			accountHead.group = "ctrip";
		}

		public String getPath() {
			return "12559/userValidate.json";
		}
	}

	@ProguardKeep
	public static class UserValidateResponse {
		/**
		 * Unlike the other responses, returnCode and message sit at top level here, not inside a
		 * ResultStatus.
		 */
		public String token;
		public String uid;

		public int returnCode;
		public String message;
	}

	// 绑定并登陆的对象
	@ProguardKeep
	public static class ThirdPartyBindAndLoginRequest {
		private AccountHead accountHead = new AccountHead();

		/**
		 * 第三方token。
		 */
		private String thirdToken;

		/**
		 * 用户校验后获得的加密凭证
		 */
		private String validateToken;

		/**
		 * 用户校验后获得的加密凭证类型码
		 */
		private String validateTokenType;

		/**
		 * 是否自动注册
		 */
		private boolean autoRegisterMobile;

		/**
		 * 是否抢绑
		 */
		private boolean seizeBind;

		/**
		 * 服务下发 ticket
		 */
		private boolean autoLogin = true;


		/**
		 * 接口的构造方法
		 *
		 * @param thirdToken
		 * @param validateToken
		 * @param validateTokenType
		 * @param autoRegisterMobile
		 * @param seizeBind
		 */
		public ThirdPartyBindAndLoginRequest(String thirdToken,
											 String validateToken, String validateTokenType,
											 boolean autoRegisterMobile,
											 boolean seizeBind) {

			// Each argument is stored as given. autoLogin keeps its initial true for every
			// request.
			this.thirdToken = thirdToken;
			this.validateToken = validateToken;
			this.validateTokenType = validateTokenType;
			this.autoRegisterMobile = autoRegisterMobile;
			this.seizeBind = seizeBind;
			accountHead.locale = "zh_CN";
			accountHead.platform = "M";
			accountHead.osVersion = "Android_" + Build.VERSION.SDK_INT;
			accountHead.version = DeviceUtil.getAppVersion();
			accountHead.group = "ctrip";
		}

		public String getPath() {
			return "13775/thirdPartyBindAndLogin.json";
		}
	}

	@ProguardKeep
	public static class ThirdPartyBindAndLoginResponse {
		public ResultStatus resultStatus;
		/**
		 * The manager passes this ticket to rememberLogin, which uses it as the token for the
		 * user-summary lookup.
		 */
		public String ticket;
	}

	/**
	 * model: context
	 */
	public static class ContextModel {
		/** 三方登陆返回的token */
		public String thirdToken;
	}

	/**
	 * model: account Head
	 */
	public static class AccountHead {
		/** 访问码 */
		public String accessCode;
		/** 语言 */
		public String locale;
		/** 客户端名称 */
		public String platform;
		/** 系统版本号 */
		public String osVersion;
		/** app的版本号 */
		public String version;
		/** 分组 */
		public String group;
		/** 营销号  */
		public String sourceID;
	}

	/**
	 * model: ResultStatus
	 */
	public static class ResultStatus {

		/**
		 * rememberLogin treats only returnCode 0 as success, and a null ResultStatus also counts
		 * as failure.
		 */
		public String message;

		// 返回码
		public int returnCode;
	}
}
