/*
 * Forwards to SensitiveUtil.sensitize, so the masking rules, including those for short and null
 * input, are that method's.
 */
package ctrip.business.util;

import ctrip.foundation.util.SensitiveUtil;

public class MaskHelper {

    /**
     * Masks the middle of an ID, phone or account number for display, e.g. "13812345678"
     * gives "138****5678".
     */
    public static String maskIDNumber(String number) {
        return SensitiveUtil.sensitize(number);
    }
}
