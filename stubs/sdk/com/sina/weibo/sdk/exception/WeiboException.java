// Stand-in for the Weibo SDK class com.sina.weibo.sdk.exception.WeiboException (the sign-in SDK
// can't be had here).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
