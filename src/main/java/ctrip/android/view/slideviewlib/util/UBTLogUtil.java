/*
 * Sends trace and metric events to UBTMobileAgent, which is found by name at run time, so this
 * class needs no compile-time dependency on it. Each call looks up the class and its instance
 * again, and any failure, such as a missing class or method or an error while invoking, is caught
 * and printed, so callers never see an exception.
 */
package ctrip.android.view.slideviewlib.util;

import java.util.Map;

public class UBTLogUtil {
    // 通过反射调用 UBTMobileAgent
    public static void logTrace(String methodName, Map<String, ?> widgetMaps) {
        try {
            Class clazz = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            // Because getInstance is static, the receiver passed to invoke is ignored.
            Object UBTMobileInstance = clazz.getMethod("getInstance").invoke(clazz);
            clazz.getMethod("trace", String.class, Object.class).invoke(UBTMobileInstance, methodName, widgetMaps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logMetrics(String s, Number num, Map<String, ?> map) {
        try {
            Class clazz = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Object UBTMobileInstance = clazz.getMethod("getInstance").invoke(clazz);
            // The lookup must match exactly (String, Number, Map), otherwise NoSuchMethodException
            // is thrown and caught below.
            clazz.getMethod("sendMetric", String.class, Number.class, Map.class).invoke(UBTMobileInstance, s,num,map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
