package ctrip.business.sotp;

import java.util.Calendar;

/**
 * Keeps the local time at which the current ticket was last issued or confirmed.
 */
public class LoadSender {

    private static Calendar localTicketTime;

    public static synchronized void setLocalTicketTime(Calendar time) {
        localTicketTime = time;
    }
}
