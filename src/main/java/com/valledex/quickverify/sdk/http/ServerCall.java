/*
 * Runs the SDK's initialization request. It records the SIM's IMSI in a shared static field, then
 * posts the app id, IMSI, a millisecond timestamp and the carrier code to the init endpoint. A
 * successful reply carries a Base64, DES-encrypted data field, which is decrypted with the
 * caller's appKey to get the service app id, service key and operator. Every failure reaches the
 * SDKInitResult callback as -1 with null values: a nonzero code, empty or undecryptable data, or a
 * missing JSON field.
 */
package com.valledex.quickverify.sdk.http;

import android.content.Context;

import com.valledex.quickverify.sdk.utls.CryptUtil;
import com.valledex.quickverify.sdk.utls.DeviceUtil;
import com.valledex.quickverify.sdk.utls.FileLog;
import com.valledex.quickverify.sdk.utls.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerCall {
    private final static String IP = "https://sdk.example";
	private static final String INIT = IP + "/SyHttpService/querySectionApi";
    /**
     * Written on every init call and read later by Base64Util.encode, so init has to run before
     * any payload is built.
     */
    public static String currentIMSI = "";
    
    public static void init(Context context, final String appId, final String appKey, final SDKInitResult callBack) {
    	FileLog.writeLog("----------------------初始化 开始 - -- --------------------------------");
    	currentIMSI = DeviceUtil.GetPhoneIMSI(context);
    	
    	LogUtil.debug("初始化手机信息:" + DeviceUtil.GetDeviceInfo());
    	FileLog.writeLog("初始化手机信息:" + DeviceUtil.GetDeviceInfo());
    	
        String timestamp = String.valueOf(System.currentTimeMillis());
        String url = INIT;
        LogUtil.debug("初始化url:" + INIT);
        LogUtil.debug("初始化请求参数:" + "/n" + "  imsi:" + currentIMSI + " /n timestamp:" + timestamp);
        
	    FileLog.writeLog("初始化 " + "请求服务的url:" + INIT);
	    FileLog.writeLog("初始化 " + "请求服务的参数imsi:" + currentIMSI + " timestamp:" + timestamp);
        
        // Values are joined as they are into a form-style body, such as
        // appId=A&imsi=I&timestamp=T&operator=1, where the operator value comes from DeviceUtil.
        String param =
                "appId="+appId+"&imsi=" + currentIMSI +
                        "&timestamp=" + timestamp+"&operator="+DeviceUtil.getOperatorType(context);//移动1 联通2 电信3
        new HttpConnect().sendPost(url, param, new CallBack() {
            @Override
            public void callBack(String response) {
                LogUtil.debug("初始化请求服务器返回数据ServerCall_init response:" + response);
                FileLog.writeLog("初始化 请求服务器成功 返回的数据:" + response);
            
                try {
                    JSONObject temp = new JSONObject(response);
                    int code = temp.getInt("code");
                    // The result is discarded; the call matters only because a reply without a
                    // message field throws JSONException and so takes the failure path.
                    temp.getString("message");
                    if (code == 0) {
                        String data = temp.getString("data");
                        if(data == null || data.isEmpty()) {
                        	callBack.onInitFinish(-1, null, null, null);
                        	return;
                        }
                        
                        // decrypt returns null on any failure, such as a wrong appKey or bad
                        // Base64, and this check turns that into -1.
                        String plainData = CryptUtil.decrypt(data, appKey);
                        if (plainData == null) {
                        	callBack.onInitFinish(-1, null, null, null);
                        	return;
                        }
                        
                        JSONObject dataObj = new JSONObject(plainData);
                        String correctAppId = dataObj.getString("serviceAppId");
                        String correctAppKey = dataObj.getString("serviceAppKey");
                        // getInt throws if operator is absent or not numeric, so an incomplete
                        // data object also ends in the catch below.
                        int operator = dataObj.getInt("operator");
                        callBack.onInitFinish(0, operator, correctAppId, correctAppKey);
                    } else {
                    	callBack.onInitFinish(-1, null, null, null);
                    }
                } catch (JSONException e) {
                    callBack.onInitFinish(-1, null, null, null);
                }
            }
        });
    }
    
    public interface SDKInitResult{
    	void onInitFinish(int resultCode, Integer operator, String correctAppId, String correctAppKey);
    }
}
