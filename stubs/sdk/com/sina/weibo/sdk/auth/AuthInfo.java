// Stand-in for the Weibo SDK class com.sina.weibo.sdk.auth.AuthInfo (the sign-in SDK can't be had
// here): the app key, redirect URL and scope of an authorisation (nothing reads them back).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
