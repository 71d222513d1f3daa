/*
 * Masks a string with no state or side effects.
 */
package ctrip.foundation.util;

public class SensitiveUtil {

    /**
     * Hides the middle of a number for display: the first 3 and last 4 characters stay, e.g.
     * "13812345678" gives "138****5678". Shorter values keep only their first and last
     * character; null and values of up to 2 characters are returned as they are.
     */
    public static String sensitize(String value) {
        if (value == null || value.length() <= 2) {
            return value;
        }
        // A length of 8 or more keeps 3 characters at the front and 4 at the back; lengths 3 to 7
        // keep 1 and 1. So "12345" gives "1***5" and "12345678" gives "123*5678".
        int head = value.length() > 7 ? 3 : 1;
        int tail = value.length() > 7 ? 4 : 1;
        StringBuilder sb = new StringBuilder(value.substring(0, head));
        for (int i = head; i < value.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(value.substring(value.length() - tail)).toString();
    }
}
