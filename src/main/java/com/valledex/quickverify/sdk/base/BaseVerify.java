/*
 * Contract each carrier-specific verifier implements: set up its SDK with the app credentials,
 * report the current carrier code, and return login or verify tokens through a ResultListener.
 */
package com.valledex.quickverify.sdk.base;

import android.content.Context;

import com.valledex.quickverify.sdk.interf.ResultListener;

public interface BaseVerify {
    /**
     *@Description 初始化各方SDK环境
     **/
    void init(Context context, String appID, String appKey);

    /***
     *@Description 判断当前 网络运营商
     ***/
    int getOperatorType();
    
    /**
     * @Description 为发起一键登录
     **/
    void getQuickLoginToken(ResultListener resultListener);
    
    /**
     * @Description 为发起一键认证
     **/
    void getQuickVerifyToken(ResultListener resultListener);
}
