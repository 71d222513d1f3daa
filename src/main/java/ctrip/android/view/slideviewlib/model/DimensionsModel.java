/*
 * Captures the device fields when an instance is constructed and serializes them into a JSON
 * object. Client id and app version come from the host's source when one is registered; otherwise
 * they stay empty.
 */
package ctrip.android.view.slideviewlib.model;

import android.os.Build;

import ctrip.android.view.slideviewlib.CheckLoginConfig;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 设备维度参数（dimensions）: the host's values from CheckLoginConfig plus the platform's own.
 */
public class DimensionsModel {
    public String client_id = "";
    public String app_version = "";
    public String platform = "Android";
    public String os_version = Build.VERSION.RELEASE;
    public String device_model = Build.MODEL;
    /**
     * The timestamp is taken once, when the object is built, not when it is serialized.
     */
    public String timestamp = String.valueOf(System.currentTimeMillis());

    public DimensionsModel() {
        CheckLoginConfig.IDeviceInfoConfigSource source = CheckLoginConfig.getInstance().getDeviceInfoConfigSource();
        if (source != null) {
            client_id = source.getClientId();
            app_version = source.getAppVersion();
        }
    }

    public JSONObject toJSONObject() {
        // A LinkedHashMap keeps the keys in the order they are put.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("client_id", client_id);
        map.put("app_version", app_version);
        map.put("platform", platform);
        map.put("os_version", os_version);
        map.put("device_model", device_model);
        map.put("timestamp", timestamp);
        return new JSONObject(map);
    }
}
