/*
 * Namespace for the fail-type enum that listeners receive on failure.
 */
package ctrip.android.location;

public class CTLocation {

    /** Why locating gave no fix. */
    public enum CTLocationFailType {
        CTLocationFailTypeNotEnabled
    }
}
