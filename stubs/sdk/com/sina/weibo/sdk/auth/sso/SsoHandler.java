// Stand-in for the Weibo SDK class com.sina.weibo.sdk.auth.sso.SsoHandler (the sign-in SDK can't
// be had here). The Weibo app it talks to is simulated: once a run or test names the account that
// approves with setApprovedAccount, authorize answers asynchronously with that account's access
// token; with none set Weibo is "not installed" and authorize answers with a WeiboException.
// authorizeCallBack reads an SSO answer that comes back through onActivityResult.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    private static final long EXPIRES_IN_SECONDS = 7 * 24 * 3600;
    private static volatile String approvedToken;
    private static volatile String approvedUid;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /** The access token and uid the simulated user approves with; a null token uninstalls Weibo. */
    public static void setApprovedAccount(String accessToken, String uid) {
        approvedToken = accessToken;
        approvedUid = uid;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        final String token = approvedToken;
        final String uid = approvedUid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WeiboAuthListener current = SsoHandler.this.listener;
                if (current == null || activity.isFinishing()) {
                    return;
                }
                if (token == null) {
                    current.onWeiboException(new WeiboException("Weibo is not installed"));
                    return;
                }
                Bundle values = new Bundle();
                values.putString("access_token", token);
                values.putString("uid", uid == null ? "" : uid);
                values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
                current.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        }
    }
}
