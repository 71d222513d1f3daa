package ctrip.android.location;

/**
 * The address found for a location fix (reverse geocoding).
 */
public class CTGeoAddress {
}
