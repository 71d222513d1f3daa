/*
 * String checks and conversions that accept null; none of them throws on null input.
 */
package ctrip.foundation.util;

public class StringUtil {

    public static boolean emptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return emptyOrNull(s);
    }

    public static boolean equals(String s, String another) {
        // Two nulls are equal, and a null never equals a non-null.
        return s == null ? another == null : s.equals(another);
    }

    public static boolean equalsIgnoreCase(String s, String another) {
        return s == null ? another == null : s.equalsIgnoreCase(another);
    }

    public static String getUnNullString(String s) {
        return s == null ? "" : s;
    }

    /**
     * 1 when the string is non-empty and made of digits 0-9 only, else 0.
     */
    public static int isNumString(String s) {
        if (emptyOrNull(s)) {
            return 0;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII 0 to 9 pass, so a sign, space or decimal point gives 0. That makes "-5"
            // give 0 here, while toInt("-5") returns -5.
            if (c < '0' || c > '9') {
                return 0;
            }
        }
        return 1;
    }

    /**
     * The int value of str, or -1 when it is not a number.
     */
    public static int toInt(String str) {
        // -1 also marks failure, so toInt("-1") and toInt("abc") both return -1. Text out of int
        // range, such as "3000000000", gives -1 as well.
        int ret = -1;
        try {
            ret = Integer.parseInt(str);
        } catch (Exception ignored) {
        }
        return ret;
    }
}
