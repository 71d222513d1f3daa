/*
 * Shared constants for the SDK: carrier codes, result codes and message strings, the JSON keys
 * used when building the token payload, and the static app credentials that Base64Util reads. Code
 * that sends or compares these values depends on their exact text. The carrier codes 1, 2 and 3
 * match the operator comment in ServerCall's request body.
 */
package com.valledex.quickverify.sdk.open;

public class SdkConst {
	/**
	 * Sent as the sdkVersion field of every payload built by Base64Util.encode.
	 */
	public static final String SDK_VERSION = "2.0.0";
	
	/** 运营商类型当前移动 1  联通2  电信 3  */
	public final static class OperatorType {
		public final static int CMCC = 1;/** 1：中国移动 */
		public final static int CUCC = 2;/** 2：中国联通*/
		public final static int CTCC = 3;/** 3：中国电信*/
	}
	
	/** 结果码 */
	public static final class ResultCode {
		/** 成功*/
		public static final int SUCCESS = 0;
		/** 其他方式登录*/
		public static final int OTHERWAY = 1;
		/** 失败*/
		public static final int FAIL = -1;
	}
	
	/** 结果信息 */
	public static final class ResultMsg {
		/**
		 * The other messages start with a letter tag. The comments pair M- with carrier 1, U- with
		 * carrier 2 and T- with carrier 3, while I-, S- and UN- cover initialization, server and
		 * unknown errors.
		 */
		public final static String SUCCESS = "success";
		
		public final static String INIT_ERROR = "I-初始化失败";
    	/** SIM卡未准备好或者网络不可用*/
		public final static String SIM_NETWORK = "I-SIM卡未准备好或者网络不可用";
		/** 请求服务端失败*/
		public final static String SERVER_FAIL = "S-请求服务端失败";
		/** 其他未知原因*/
		public final static String UNKONOW = "UN-处理异常";
		/** 参数有误*/
		public final static String PARAM_ERROR = "I-参数有误";
		/** 中国移动  取号失败*/
		public final static String CMCC_PHONE_INFO_FAIL = "M-取号失败";
		/** 中国移动  授权失败*/
		public final static String CMCC_LOGIN_AUTH_FAIL = "M-授权失败";
		/** 中国移动  校验失败*/
		public final static String CMCC_MOBILE_AUTH_FAIL = "M-校验失败";
		/** 中国联通  授权失败*/
		public final static String CUCC_LOGIN_FAIL = "U-授权失败";
		/** 中国联通  校验失败*/
		public final static String CUCC_ACCESS_CODE_FAIL = "U-校验失败";
		/** 中国电信 手机号授权页失败*/
		public final static String CTCC_LOGIN_ACTIVITY_FAIL = "T-手机号授权页失败";
		/** 中国电信 获取手机号预授权失败*/
		public final static String CTCC_PRE_LOGIN_FAIL = "T-获取手机号预授权失败";
		/** 中国电信 获取手机号失败*/
		public final static String CTCC_LOGIN_FAIL = "T-获取手机号失败";
		/** 中国电信 校验手机号失败*/
		public final static String CTCC_CHECK_FAIL = "T-校验手机号失败";
    	
	}

	/**
	 * JSON keys used by Base64Util.encode. Apart from CHECK_RESULT these fields are not final, so
	 * any reassignment changes the key names sent from then on.
	 */
	public static final class DataKeys {
		public static String TOKEN = "token";
		public static String APPID = "appId";
		public static String APPKEY = "appKey";
		public static String OPERATOR = "operator";
		public static String IMSI = "imsi";
		public static String DEVICE = "device";
		public static String DEVICEID = "deviceId";
		public static String ISPVERSION = "ispVersion";
		public static String SDKVERSION = "sdkVersion";
		public static String VERSION = "version";
		public static String DATE = "date";
		public static String SIGN = "sign";
		public static String ISP = "isp";
		/** 手机号*/
		public static String PHONE_NUM = "phoneNum";
		/** 手机号*/
		public static String MOBILE = "mobile";
		/**
		 * Holds the operatorSub argument passed to Base64Util.encode.
		 */
		public static String OPERATORSUB = "operatorSub";
		/** 认证 结果*/
		public static final String CHECK_RESULT = "checkResult";
		
		
	}
	
	/**
	 * @Description 参数
	 **/
	public static final class Arguments {
		/**参数  appId*/
		public static String APPID;
		/**参数  appKey*/
		public static String APPKEY;
	}
}
