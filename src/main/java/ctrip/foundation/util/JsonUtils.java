/*
 * Sends all JSON parsing and writing through fastjson's JSON class, so every model mapping follows
 * the same rules.
 */
package ctrip.foundation.util;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    public static <T> T parse(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
