/*
 * Builds device and app parameters from ClientID, DeviceUtil and Build in two shapes. One is a
 * flat string map used for the context; the other is an account head with a fixed locale and
 * group. The get methods are plain aliases of the build methods.
 */
package ctrip.android.login.manager;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The device and app parameters that gateway requests carry: the account head and the context.
 * Each call builds a fresh object, so callers may add their own keys to it.
 */
public class CommonRequestParams {

    /** clientId, platform, osVersion, appVersion and deviceType of this device. */
    public static HashMap<String, String> getCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("clientId", ClientID.getClientID());
        params.put("platform", "Android");
        // The SDK level gets a prefix, so API 33 gives Android_33; the account head's osVersion
        // uses the same form.
        params.put("osVersion", "Android_" + Build.VERSION.SDK_INT);
        params.put("appVersion", DeviceUtil.getAppVersion());
        params.put("deviceType", Build.MODEL);
        return params;
    }

    public static Map<String, String> getContextMap() {
        return getCommonParams();
    }

    public static JSONObject buildContext() {
        // Copied into a HashMap<String, Object> because the JSONObject map constructor takes that
        // type.
        return new JSONObject(new HashMap<String, Object>(getCommonParams()));
    }

    public static JSONObject getContextParams() {
        return buildContext();
    }

    /** locale, platform "App", osVersion, version, group and clientId. */
    public static JSONObject buildAccountHead() {
        JSONObject head = new JSONObject();
        head.put("locale", "zh-cn");
        // Sends App here, whereas the common params send Android for platform.
        head.put("platform", "App");
        head.put("osVersion", "Android_" + Build.VERSION.SDK_INT);
        head.put("version", DeviceUtil.getAppVersion());
        head.put("group", "ctrip");
        head.put("clientId", ClientID.getClientID());
        return head;
    }

    public static JSONObject getAccountHead() {
        return buildAccountHead();
    }
}
