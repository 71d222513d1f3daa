package ctrip.android.location;

/**
 * The city of the app's city list that a location fix falls in.
 */
public class CTCtripCity {
}
