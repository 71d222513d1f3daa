/*
 * Null-tolerant string helpers plus a tracing hook that finds its logger by reflection.
 */
package ctrip.android.view.slideviewlib.util;

public class StringUtil {

    public static boolean emptyOrNull(String s){
        return s == null || s.length() == 0;
    }

    public static boolean equals(String s, String another){
        // Two nulls count as equal; a null and a non-null string never do.
        return s == null ? another == null : s.equals(another);
    }

    /**
     * 比较两个字符串，不区分大小写
     */
    public static boolean equalsIgnoreCase(String s, String another){
        return s == null ? another == null : s.equalsIgnoreCase(another);
    }

    /**
     * Returns -1 for null or unparsable input, so a real "-1" cannot be told apart from a failure.
     */
    public static int toInt(String str){
        int ret = -1;
        try{
            ret = Integer.parseInt(str);
        }catch (Exception ignored){
        }
        return ret;
    }

    public static void logTrace(String key, Object value) {
        try {
            // The tracing class is looked up by name at run time; if it is absent or a call fails,
            // the exception is printed and nothing is traced.
            Class<?> ubtClz = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Object inst = ubtClz.getMethod("getInstance").invoke(ubtClz);
            ubtClz.getMethod("trace", String.class, Object.class).invoke(inst, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
