/*
 * Callback for CTLocationManager.startLocating; the manager shown here only ever calls
 * onLocationFail, and always on the main thread.
 */
package ctrip.android.location;

/**
 * Receives the end of a locating request: either a failure, or the address and city of the fix.
 */
public interface CTLocationListener {

    void onLocationFail(CTLocation.CTLocationFailType failType);

    void onLocationGeoAddressAndCtripCity(CTGeoAddress geoAddress, CTCtripCity ctripCity);
}
