/*
 * Reads a boolean flag from a private preferences file, keyed by the name of the enum constant;
 * this class never writes the flag.
 */
package ctrip.business.util;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

/**
 * WeChat wake-up marks: when the app is opened from WeChat for a business, the module that
 * handles the incoming WeChat link (outside this program) leaves a mark for that business in
 * the preferences read here. With no such mark stored, hasWeChatMark is false.
 */
public class WeChatUtil {

    private static final String PREFS = "wechat_wake_up_mark";

    public enum WeChatBussinessType {
        Login
    }

    public static boolean hasWeChatMark(WeChatBussinessType type) {
        // The key is type.name(), e.g. "Login", so renaming a constant changes which stored mark
        // is read. A null type throws NullPointerException.
        return FoundationContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(type.name(), false);
    }
}
