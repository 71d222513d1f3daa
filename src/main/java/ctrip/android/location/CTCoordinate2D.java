/*
 * Plain mutable latitude and longitude pair used by the location classes.
 */
package ctrip.android.location;

/**
 * A coordinate in degrees.
 */
public class CTCoordinate2D {

    public double latitude;
    public double longitude;
}
