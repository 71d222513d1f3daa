/*
 * Plain holder of four screen and language strings set by the caller. It turns them into a JSON
 * object with the same key names, in declaration order.
 */
package ctrip.android.view.slideviewlib.model;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 客户端屏幕及语言参数（extend_param）
 */
public class ExtendParamModel {
    public String select_height;
    public String resolution_width;
    public String resolution_height;
    public String language;

    public JSONObject toJSONObject() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("select_height", select_height);
        map.put("resolution_width", resolution_width);
        map.put("resolution_height", resolution_height);
        map.put("language", language);
        return new JSONObject(map);
    }
}
