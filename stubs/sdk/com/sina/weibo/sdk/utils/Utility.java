// Stand-in for the Weibo SDK class com.sina.weibo.sdk.utils.Utility (the sign-in SDK can't be had
// here): reads the parameters of an OAuth redirect URL.
package com.sina.weibo.sdk.utils;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;

public class Utility {
    /** Query and fragment parameters of the URL, decoded; an unreadable URL gives an empty Bundle. */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        try {
            URI uri = new URI(url);
            decodeInto(values, uri.getRawQuery());
            decodeInto(values, uri.getRawFragment());
        } catch (Exception e) {
            return new Bundle();
        }
        return values;
    }

    private static void decodeInto(Bundle values, String params) throws UnsupportedEncodingException {
        if (params == null) {
            return;
        }
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
