/*
 * Adapts the CtAuth SDK to the BaseVerify interface. init sets up the ctcc instance and stores the
 * context and credentials. Both token methods then call requestPreLogin and turn its JSON reply
 * into a result. When "result" is "0", the serialized "data" object is passed to Base64Util.encode
 * with operator type 3, URL-encoded and returned under SdkConst.DataKeys.TOKEN; the login variant
 * also returns data.number under MOBILE. Every failure reaches the caller's ResultListener as code
 * -1 with null data. init must run before either token method, because ctcc and context are set
 * only there.
 */
package com.caltevan.dianxin;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;

import com.valledex.quickverify.sdk.base.BaseVerify;
import com.valledex.quickverify.sdk.interf.ResultListener;
import com.valledex.quickverify.sdk.open.SdkConst;
import com.valledex.quickverify.sdk.utls.Base64Util;
import com.valledex.quickverify.sdk.utls.FileLog;
import com.valledex.quickverify.sdk.utls.LogUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CtccImpl implements BaseVerify {
    /**
     * 电信SDK的实例对象
     */
    private CtAuth ctcc;
    private String appId;
    private String appSecret;
    private Context context;
    @Override
    public int getOperatorType() {
        // The value 3 is reused below as the first Base64Util.encode argument, converted to the
        // string "3".
        return 3;
    }

    @Override
    public void init(Context context, String appId, String appSecret) {
        // Later init calls reuse the held ctcc object and only call its init again with the new
        // context and credentials.
        if (ctcc == null) {
            ctcc = CtAuth.getInstance();
        }
        ctcc.init(context, appId, appSecret, null);
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        FileLog.writeLog("初始化 电信SDK - - - - 成功");
    }


    /**
     * 电信一键登录
     */
    @Override
    public void getQuickLoginToken(final ResultListener resultListener){
        // Returns before any SDK call when init has not stored both credentials, for example when
        // init never ran or got an empty appSecret; the listener then gets -1 and null data.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)){
            resultListener.onComplete(-1, "appId == null ||appSecret == null", null);
            return;
        }
        FileLog.writeLog("电信SDK getQuickLoginToken - - - ");
        FileLog.writeLog("appId="+ appId);
        // The outcome is delivered only through this callback, and each branch inside it ends by
        // calling onComplete on the caller's listener.
        ctcc.requestPreLogin(null, new  cn.com.chinatelecom.account.api.ResultListener(){
            @Override
            public void onResult(String s) {
                JSONObject json;
                try {
                    FileLog.writeLog("电信预登录返回数据----s:" + s);
                    LogUtil.debug("电信预登录返回数据----s:" + s);
                    json = new JSONObject(s);
                    // Only a "result" equal to "0" counts as success; a missing "result" key
                    // throws JSONException and goes to the outer catch.
                    if(TextUtils.equals("0", json.getString("result"))){
                        LogUtil.debug("预登陆请求成功----");
                        JSONObject data = json.getJSONObject("data");
                        String mobile = data.getString("number");
                        JSONObject resultJson = new JSONObject();
                        try {
                            // Encodes the whole data object, not just the number, together with
                            // operator type "3" and the fixed arguments "2" and "3.7.0".
                            String resultToken = Base64Util.encode(context, getOperatorType() + "", "2", "3.7.0", data.toString());
                            LogUtil.debug( "base64后的结果resultToken:" + resultToken);
                            // URLEncoder rewrites characters such as '+', '/' and '=' as %2B, %2F
                            // and %3D, so the token can be placed in a URL query as it is.
                            resultToken = URLEncoder.encode(resultToken, "utf-8");
                            resultJson.put(SdkConst.DataKeys.TOKEN, resultToken);
                            resultJson.put(SdkConst.DataKeys.MOBILE, mobile);
                            FileLog.writeLog("返回token 和 脱敏电话号码-----");
                            resultListener.onComplete(0, "success", resultJson);
                        } catch (Exception e) {
                            resultListener.onComplete(-1, "T-获取手机号预授权失败", null);
                        }
                    }else {
                        resultListener.onComplete(-1, "T-获取手机号预授权失败", null);
                        LogUtil.debug("预登陆请求成功,但是返回的数据有问题----");
                    }
                } catch (JSONException e) {
                    LogUtil.debug("电信登陆异常： e=" + e.toString());
                    resultListener.onComplete(-1, "T-获取手机号预授权失败", null);
                }
            }
        });
    }


    /**
     * 电信验证号码
     */
    @Override
    public void getQuickVerifyToken(final ResultListener resultListener){
        FileLog.writeLog("电信SDK 号码校验 getQuickVerifyToken - - - ");
        // Same pre-login request and token packing as getQuickLoginToken, except that no MOBILE
        // field is put into the result.
        ctcc.requestPreLogin(null, new  cn.com.chinatelecom.account.api.ResultListener(){
            @Override
            public void onResult(String s) {
                JSONObject json;
                try {
                    FileLog.writeLog("电信 号码校验 返回数据----s:" + s);
                    LogUtil.debug("电信 号码校验 返回数据----s:" + s);
                    json = new JSONObject(s);
                    if(TextUtils.equals("0", json.getString("result"))){
                        LogUtil.debug("号码校验 请求成功----");
                        JSONObject data = json.getJSONObject("data");
                        JSONObject resultJson = new JSONObject();
                        try {
                            String resultToken = Base64Util.encode(context, getOperatorType() + "", "2", "3.7.0", data.toString());
                            LogUtil.debug( "base64后的结果resultToken:" + resultToken);
                            resultToken = URLEncoder.encode(resultToken, "utf-8");
                            resultJson.put(SdkConst.DataKeys.TOKEN, resultToken);
                            FileLog.writeLog("返回token -----");
                            resultListener.onComplete(0, "success", resultJson);
                        } catch (Exception e) {
                            resultListener.onComplete(-1, "T-获取手机号预授权失败", null);
                        }
                    }else {
                        resultListener.onComplete(-1, "T-获取手机号预授权失败", null);
                        LogUtil.debug("号码校验请求成功,但是返回的数据有问题----");
                    }
                } catch (JSONException e) {
                    LogUtil.debug("电信号码校验异常： e=" + e.toString());
                    resultListener.onComplete(-1, "T-获取手机号预授权失败", null);
                }
            }
        });
    }



}
