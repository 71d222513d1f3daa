/*
 * Static accessor for the last cached fix; it always returns null here, so callers must check for
 * null.
 */
package ctrip.android.location;

/**
 * Cached location. The cache is filled by the app's location module, which is not part of this
 * program: no fix is cached, so the coordinate is null.
 */
public class CTLocationUtil {

    public static CTCoordinate2D getCachedCoordinate() {
        return null;
    }
}
