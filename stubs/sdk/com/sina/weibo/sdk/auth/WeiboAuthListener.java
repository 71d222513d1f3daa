// Stand-in for the Weibo SDK interface com.sina.weibo.sdk.auth.WeiboAuthListener (the sign-in SDK
// can't be had here).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
