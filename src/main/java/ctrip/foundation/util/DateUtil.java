/*
 * Formats and compares dates using the numbered patterns in FORMATS. Every call builds its own
 * SimpleDateFormat with Locale.US, and the current time always comes from CtripTime.
 */
package ctrip.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Date formats by number: 1 = yyyyMMddHHmmss (what getCurrentTime writes), 2 = yyyyMMdd. */
    private static final String[] FORMATS = {null, "yyyyMMddHHmmss", "yyyyMMdd"};

    public static String getCurrentTime() {
        return new SimpleDateFormat(FORMATS[1], Locale.US).format(CtripTime.getCurrentCalendar().getTime());
    }

    /**
     * true when the leading part of dateStr, read in the given format, is today's date. An
     * unreadable string is not today.
     */
    public static boolean dateStringEqulsToday(String dateStr, int format) {
        // Guards the format index and the string length so that substring never throws. An
        // 8-character string with format 1, whose pattern has 14 characters, gives false.
        if (StringUtil.emptyOrNull(dateStr) || format < 1 || format >= FORMATS.length
                || dateStr.length() < FORMATS[format].length()) {
            return false;
        }
        try {
            // The formats have no separators, so the text of a format is as long as its pattern.
            Date date = new SimpleDateFormat(FORMATS[format], Locale.US).parse(dateStr.substring(0, FORMATS[format].length()));
            SimpleDateFormat day = new SimpleDateFormat(FORMATS[2], Locale.US);
            // Both sides are reduced to yyyyMMdd, so the time of day never matters. A stamp from
            // getCurrentTime still counts as today until midnight on the device clock.
            return day.format(date).equals(day.format(CtripTime.getCurrentCalendar().getTime()));
        } catch (ParseException e) {
            return false;
        }
    }
}
