/*
 * Validates phone numbers, passwords and verification codes with plain character loops instead of
 * regular expressions, and returns int flags rather than booleans. Null input is always invalid.
 */
package ctrip.android.personinfo.passenger;

/**
 * Input checks for personal data; each answers 1 when the input is valid, 0 when not.
 */
public class PersonUtil {

    /**
     * True only for a non-null string of exactly length ASCII digits; full-width or other Unicode
     * digits fail.
     */
    private static boolean digits(String s, int length) {
        if (s == null || s.length() != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /** An 11-digit number. Callers check the leading "1" of mainland numbers themselves. */
    public static int isMobileNumber(String s) {
        return digits(s, 11) ? 1 : 0;
    }

    /** The phone number of a login form: 11 digits, as isMobileNumber. */
    public static int isMobileNumber_login(String s) {
        return isMobileNumber(s);
    }

    /** 6 to 20 letters, digits and symbols (printable ASCII, no spaces). */
    public static int isPassword(String s) {
        if (s == null || s.length() < 6 || s.length() > 20) {
            return 0;
        }
        for (int i = 0; i < s.length(); i++) {
            // Space and control characters are at or below ' ', and '~' ends printable ASCII, so
            // "abc 1234" and any non-ASCII character fail.
            if (s.charAt(i) <= ' ' || s.charAt(i) > '~') {
                return 0;
            }
        }
        return 1;
    }

    /** Exactly length digits. */
    public static int isVerifyCode(String s, int length) {
        // A length of 0 accepts only the empty string.
        return digits(s, length) ? 1 : 0;
    }
}
