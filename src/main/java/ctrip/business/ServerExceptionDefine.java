/*
 * Maps the numeric error codes that CtripBusiness puts into a failed response to the user-facing
 * text it stores beside them as errorInfo.
 */
package ctrip.business;

/**
 * Messages for the client-side error codes of server calls.
 */
public class ServerExceptionDefine {

    public static final int NETWORK_ERROR = 90001;
    public static final int TIMEOUT = 90002;
    public static final int BAD_RESPONSE = 90003;
    public static final int UNKNOWN_SERVICE = 91002;

    public static String getExceptionMsg(int code) {
        switch (code) {
            case NETWORK_ERROR:
                return "网络不给力，请检查网络设置";
            case TIMEOUT:
                return "网络请求超时，请稍后重试";
            case BAD_RESPONSE:
                return "服务返回异常，请稍后重试";
            case UNKNOWN_SERVICE:
                return "未知的服务请求";
            default:
                // Any code without its own text, e.g. 500, gets the generic message with the code
                // in brackets.
                return "服务异常(" + code + ")";
        }
    }
}
