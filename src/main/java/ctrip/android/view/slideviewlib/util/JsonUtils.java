/*
 * Wraps fastjson parsing so callers get null instead of an exception for empty or malformed text;
 * parse errors are printed and swallowed.
 */
package ctrip.android.view.slideviewlib.util;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    /** Maps a JSON object text onto the public fields of clazz; null for null or bad JSON. */
    public static <T> T parse(String json, Class<T> clazz) {
        if (StringUtil.emptyOrNull(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
