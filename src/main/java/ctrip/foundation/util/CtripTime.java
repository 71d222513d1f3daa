/*
 * The single source of the current time, which DateUtil reads for both its stamps and its today
 * check.
 */
package ctrip.foundation.util;

import java.util.Calendar;

public class CtripTime {

    /**
     * The current time of the device clock.
     */
    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }
}
