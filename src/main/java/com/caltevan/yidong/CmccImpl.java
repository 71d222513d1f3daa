/*
 * BaseVerify implementation for operator type 1. init stores the context and credentials and
 * builds the cmcc helper once through a.a(context). Each token method checks the credentials, then
 * calls into cmcc with a b callback. When resultCode is "103000", the whole JSON reply is passed
 * through Base64Util.encode, URL-encoded and placed under SdkConst.DataKeys.TOKEN; any other code
 * or any exception yields -1 with null data. A login token needs two chained calls:
 * getQuickLoginToken first obtains securityphone, then getLoginToken fetches the token and adds
 * the number under MOBILE.
 */
package com.caltevan.yidong;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.b.a;
import com.cmic.sso.sdk.b.b;
import com.valledex.quickverify.sdk.base.BaseVerify;
import com.valledex.quickverify.sdk.interf.ResultListener;
import com.valledex.quickverify.sdk.open.SdkConst;
import com.valledex.quickverify.sdk.utls.Base64Util;
import com.valledex.quickverify.sdk.utls.FileLog;
import com.valledex.quickverify.sdk.utls.LogUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CmccImpl implements BaseVerify {

    /**
     * Created on the first init and reused by later ones.
     */
    private a cmcc;
    private String appId;
    private String appSecret;

    /**
     * Kept for Base64Util.encode when building tokens.
     */
    private Context context;

    @Override
    public int getOperatorType() {
        // Matches key 1 in SzywQuickVerifyApi's implementation map.
        return 1;
    }

    @Override
    public void init(Context context, final String appId, final String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        // A second init updates the credentials and context but keeps the existing cmcc object.
        if(cmcc==null)
            cmcc = a.a(context);

        FileLog.writeLog("初始化 移动SDK - - - - 成功");
    }

    /**
     * 快速登录
     */
    @Override
    public void getQuickLoginToken(final ResultListener listener) {

        // Before init both fields are null, so callers get -1 here without cmcc being touched.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)){
            listener.onComplete(-1,"appId == null ||appSecret == null",null);
            return;
        }
        FileLog.writeLog("移动SDK getQuickLoginToken - - - ");
        FileLog.writeLog("appId="+appId);

        cmcc.c(appId, appSecret, new b() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {

                LogUtil.debug("移动getPhoneInfo返回结果:" + jsonObject.toString());
                FileLog.writeLog("移动getPhoneInfo返回结果:" + jsonObject.toString());
                try {
                    // getString throws when the key is absent, which sends control to the catch
                    // below.
                    String resultCode = jsonObject.getString("resultCode");
                    // Only the code "103000" counts as success; anything else, including null,
                    // goes to the else branch.
                    if (TextUtils.equals(resultCode, "103000")) {
                        LogUtil.debug("移动getPhoneInfo返回成功....处理数据");

                        // The number read here is handed to getLoginToken and returned to the
                        // caller as MOBILE.
                        String mobile = jsonObject.getString("securityphone");

                        FileLog.writeLog("脱敏电话号码-----mobile:" + mobile);
                        LogUtil.debug("脱敏电话号码-----mobile:" + mobile);

                        // The listener is answered inside getLoginToken, not here.
                        getLoginToken(mobile,listener);

                    } else {
                        listener.onComplete(-1,"M-取号失败",null);
                        LogUtil.debug("移动请求号码成功,但是返回的数据有问题----");
                    }
                } catch (Exception e) {
                    // A JSON error here is printed and reported to the listener as -1.
                    e.printStackTrace();
                    listener.onComplete(-1,"M-取号失败",null);
                }

            }
        });
    }

    /**
     * 快速校验
     */
    @Override
    public void getQuickVerifyToken(final ResultListener listener) {
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)){
            listener.onComplete(-1,"appId == null ||appSecret == null",null);
            return;
        }
        FileLog.writeLog("移动SDK getQuickVerifyToken - - - ");
        LogUtil.debug("移动SDK 调用mobileAuth获取验证token:");
        // 免密校验接口
        cmcc.b(appId, appSecret, new b() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                LogUtil.debug("移动mobileAuth返回结果:" + result.toString());
                FileLog.writeLog("移动mobileAuth返回结果:" + result.toString());
                try {
                    String resultCode = result.getString("resultCode");
                    // getString never returns null, so calling equals on resultCode is sound.
                    if (resultCode.equals("103000")) {
                        JSONObject resultJson = new JSONObject();
                        // The entire reply is serialised into the token, not a single field from
                        // it.
                        String jsonObject = "" + result.toString();
                        // Called with the operator type as the string "1" plus the fixed strings
                        // "2" and "9.1.0", exactly as passed.
                        String token = Base64Util.encode(context,""+getOperatorType(), "2","9.1.0",jsonObject);
                        // URLEncoder turns characters such as +, / and = into %2B, %2F and %3D, so
                        // for example "ab+/=" becomes "ab%2B%2F%3D".
                        resultJson.put(SdkConst.DataKeys.TOKEN, URLEncoder.encode(token, "utf-8"));
                        FileLog.writeLog("返回token  -----");
                        listener.onComplete(0, "success",resultJson);
                    }else{
                        listener.onComplete(-1,"M-取号失败",null);
                        LogUtil.debug("mobileAuth请求成功,但是返回的数据有问题----");
                    }
                } catch (Exception e) {
                    LogUtil.debug("mobileAuth异常： e="+e.toString());
                    // This path reports a message different from the other failures, so callers
                    // can tell an exception apart from a non-success code.
                    listener.onComplete(-1,"mobileAuth异常..",null);
                }
            }
        });
    }

    /**
     * 请求移动获取token
     */
    private void getLoginToken(final String securityphone, final ResultListener listener){
        LogUtil.debug("调用移动获取登录token的接口getLoginToken...");
        FileLog.writeLog("调用移动获取登录token的接口getLoginToken...");
        // Uses the same credentials as the first step; the number from that step is only attached
        // to the result.
        cmcc.a(appId, appSecret, new b() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                try {
                    LogUtil.debug("getLoginToken返回结果：" + result.toString());
                    FileLog.writeLog("getLoginToken返回结果：" + result.toString());

                    String resultCode = result.getString("resultCode");
                    if (resultCode.equals("103000")) {

                        JSONObject resultJson = new JSONObject();
                        String jsonObject = "" + result.toString();
                        String token = Base64Util.encode(context,""+getOperatorType(), "2","9.1.0",jsonObject);
                        resultJson.put(SdkConst.DataKeys.TOKEN, URLEncoder.encode(token, "utf-8"));

                        FileLog.writeLog("返回token  -----");
                        // Only the login flow adds MOBILE; verify results carry TOKEN alone.
                        resultJson.put(SdkConst.DataKeys.MOBILE,securityphone);
                        listener.onComplete(0,"success",resultJson);

                    }else
                        listener.onComplete(-1,"M-取号失败",null);
                } catch (Exception e) {
                    // Any exception here, including one from encoding, is reported the same way as
                    // a non-success code.
                    listener.onComplete(-1,"M-取号失败",null);
                }
            }
        });
    }


}
