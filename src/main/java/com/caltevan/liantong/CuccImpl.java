/*
 * Adapts the object held in cucc to BaseVerify, with operator type 2. init obtains that object
 * through b.a() and stores the context and credentials. The two token methods each pass it an
 * anonymous callback whose onResult parses a JSON string. Login reads resultData.access_token and
 * mobile, while verify reads resultData.accessCode. Each method wraps its single value in a new
 * JSON object, encodes it with Base64Util.encode using "2", "1" and "3.3.0", URL-encodes it and
 * returns it under SdkConst.DataKeys.TOKEN. init must run first, because cucc and context are set
 * only there.
 */
package com.caltevan.liantong;

import android.content.Context;
import android.text.TextUtils;

import com.a.a.a.a.a;
import com.a.a.a.a.b;
import com.valledex.quickverify.sdk.base.BaseVerify;
import com.valledex.quickverify.sdk.interf.ResultListener;
import com.valledex.quickverify.sdk.open.SdkConst;
import com.valledex.quickverify.sdk.utls.Base64Util;
import com.valledex.quickverify.sdk.utls.FileLog;
import com.valledex.quickverify.sdk.utls.LogUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CuccImpl implements BaseVerify {
    /**
     * 联通SDK的实例对象
     */
    private b cucc;
    private String appId;
    private String appSecret;
    private Context context;
    @Override
    public int getOperatorType() {
        return 2;
    }

    @Override
    public void init(Context context, String appId, String appSecret) {
        // Keeps the first object across repeated init calls; each call still passes the new
        // context and credentials to cucc.a.
        if (cucc == null) {
            cucc = b.a();
        }
        cucc.a(context, appId, appSecret);
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
    }


    /**
     * 联通一键登录
     */
    @Override
    public void getQuickLoginToken(final ResultListener resultListener){

        // Stops before touching cucc when either credential is empty, reporting -1 with null data.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)){
            resultListener.onComplete(-1, "appId == null ||appSecret == null", null);
            return;
        }
        FileLog.writeLog("联通 调用取号 getQuickLoginToken= = = =");
        LogUtil.debug("联通 调用取号 getQuickLoginToken= = = =");
        cucc.a(context, new a(){
            @Override
            public void onResult(String s) {
                JSONObject json;
                LogUtil.debug("联通取号login接口返回结果onResult=" + s);
                FileLog.writeLog("联通取号login接口返回结果onResult=" + s);
                try {
                    JSONObject dataJsonObject = new JSONObject();
                    JSONObject resultJson = new JSONObject();

                    json = new JSONObject(s);
                    // resultCode is read as an int here, while the verify flow reads it as a
                    // string and compares it with "0".
                    int resultCode = json.getInt("resultCode");
                    String resultMsg = json.getString("resultMsg");
                    if(resultCode == 0){
                        JSONObject result = json.getJSONObject("resultData");
                        String accessToken = result.getString("access_token");
                        String mobile = result.getString("mobile");
                        // Only access_token goes into the encoded payload; mobile is returned
                        // separately under MOBILE.
                        dataJsonObject.put("access_token", accessToken);
                        String resultToken = Base64Util.encode(context,""+ getOperatorType(), "1", "3.3.0", dataJsonObject.toString());
                        LogUtil.debug("联通脱敏手机号码为:" + mobile);
                        LogUtil.debug( "base64后的结果resultToken:" + resultToken);
                        // Percent-encodes characters such as '+', '/' and '=' so the token can be
                        // carried in a URL query unchanged.
                        resultToken = URLEncoder.encode(resultToken, "utf-8");
                        resultJson.put(SdkConst.DataKeys.TOKEN, resultToken);
                        resultJson.put(SdkConst.DataKeys.MOBILE, mobile);
                        resultListener.onComplete(0, "success", resultJson);
                    }else{
                        // A non-zero code, such as 1, is passed through unchanged together with
                        // resultMsg, unlike the other failure paths, which report -1.
                        resultListener.onComplete(resultCode, resultMsg, null);
                    }
                } catch (Exception e) {
                    // Catches parse errors, missing keys and the UnsupportedEncodingException
                    // declared by URLEncoder.encode alike, reporting all of them as -1 with a
                    // fixed message.
                    FileLog.writeLog("联通取号JSON异常,或者网络异常 e:" + e.toString());
                    resultListener.onComplete(-1, "T-获取手机号预授权失败", null);
                }
            }
        });
    }


    /**
     * 联通   验证号码
     */
    @Override
    public void getQuickVerifyToken(final ResultListener resultListener){
        FileLog.writeLog("联通 调用验证号码 getQuickVerifyToken= = = =");
        LogUtil.debug("联通 调用验证号码 getQuickVerifyToken= = = =");
        cucc.b(context, new a(){
            @Override
            public void onResult(String s) {
                JSONObject json;
                FileLog.writeLog("联通 调用验证号码 getQuickVerifyToken 返回数据= = = = s:" + s);
                LogUtil.debug("联通 调用验证号码 getQuickVerifyToken 返回数据= = = = s:" + s);
                try {
                    json = new JSONObject(s);
                    // Android's org.json getString turns a numeric 0 into "0", so this check
                    // passes for both a number and a string code.
                    if(TextUtils.equals(json.getString("resultCode"), "0")){
                        String accessCode = json.getJSONObject("resultData").getString("accessCode");
                        JSONObject dataJsonObject = new JSONObject();
                        JSONObject resultJson = new JSONObject();
                        dataJsonObject.put("accessCode",accessCode);
                        // The payload holds only accessCode, encoded with the same operator type
                        // and fixed arguments as the login flow.
                        String resultToken = Base64Util.encode(context,""+ getOperatorType(), "1", "3.3.0", dataJsonObject.toString());
                        LogUtil.debug( "base64后的结果resultToken:" + resultToken);
                        resultToken = URLEncoder.encode(resultToken, "utf-8");
                        resultJson.put(SdkConst.DataKeys.TOKEN, resultToken);
                        resultListener.onComplete(0, "success", resultJson);
                    }else{
                        // Any other code, including a well-formed non-zero one, is reported as -1
                        // with a fixed message rather than passed through.
                        resultListener.onComplete(-1, "T-获取手机号预授权失败", null);
                    }
                } catch (Exception e) {
                    resultListener.onComplete(-1, "T-获取手机号预授权失败", null);
                }
            }
        });
    }


}
