/*
 * Receives, through one static call, the local time of the current ticket; no instance or earlier
 * call is needed.
 */
package ctrip.business.sotp;

import java.util.Calendar;

/**
 * Told the local time at which the current ticket was last issued or confirmed; nothing in this
 * program reads that time back.
 */
public class LoadSender {

    public static void setLocalTicketTime(Calendar time) {
    }
}
