/*
 * Builds a JSON payload of app, operator, device and version details, a signature from Md5Utl.sign
 * and the caller's token, then returns it Base64-encoded. A JSONException is only printed, so a
 * partly filled payload is still encoded and returned.
 */
package com.valledex.quickverify.sdk.utls;

import android.content.Context;
import android.util.Base64;

import com.valledex.quickverify.sdk.http.ServerCall;
import com.valledex.quickverify.sdk.open.SdkConst;

import org.json.JSONException;
import org.json.JSONObject;

public class Base64Util {
	
	public static String encode(Context context, String operator, String operatorSub, String ispVersion, String token){
		JSONObject base64Json = new JSONObject();

		// Whole seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000".
		String timestamp =  System.currentTimeMillis()/1000 + "";
		
		try {
			base64Json.put(SdkConst.DataKeys.APPID, SdkConst.Arguments.APPID);
			base64Json.put(SdkConst.DataKeys.OPERATOR, operator);
			base64Json.put(SdkConst.DataKeys.IMSI, ServerCall.currentIMSI);
			base64Json.put(SdkConst.DataKeys.DEVICE, DeviceUtil.getDevice());
			base64Json.put(SdkConst.DataKeys.DEVICEID, DeviceUtil.getIMEI(context));
			base64Json.put(SdkConst.DataKeys.ISPVERSION, ispVersion);
			base64Json.put(SdkConst.DataKeys.SDKVERSION, SdkConst.SDK_VERSION);
			base64Json.put(SdkConst.DataKeys.VERSION, DeviceUtil.getAppVersionName(context));
			base64Json.put(SdkConst.DataKeys.DATE, timestamp);
			base64Json.put(SdkConst.DataKeys.OPERATORSUB, operatorSub);
			
			// Uses the same timestamp sent under DATE; APPKEY enters only the signed string, never
			// the JSON.
			String unSigned = SdkConst.Arguments.APPID + timestamp + DeviceUtil.getIMEI(context) + SdkConst.Arguments.APPKEY;
			String sign = Md5Utl.sign(unSigned);
			
			LogUtil.debug("sign=" + sign);
			
			base64Json.put(SdkConst.DataKeys.SIGN, sign);
			base64Json.put(SdkConst.DataKeys.ISP, token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		// Base64.DEFAULT wraps its output with line breaks.
		return Base64.encodeToString(base64Json.toString().getBytes(), Base64.DEFAULT);
	}
}
