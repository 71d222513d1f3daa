/*
 * Holds an app-wide constant that other modules read as fixed configuration.
 */
package ctrip.business.config;

public class CtripConfig {

    /** The id of this app at the push and session services. */
    public static final String APP_ID = "1001";
}
