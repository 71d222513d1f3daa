/*
 * Gives app and screen measures, using the application context held in FoundationContextHolder.
 */
package ctrip.foundation.util;

import android.util.TypedValue;

import ctrip.business.util.AppInfoUtil;
import ctrip.foundation.FoundationContextHolder;

public class DeviceUtil {

    /**
     * The versionName of the running app, or "" when the package manager does not know it.
     */
    public static String getAppVersion() {
        return AppInfoUtil.getVersionName(FoundationContextHolder.getContext());
    }

    public static int getPixelFromDip(float dip) {
        // applyDimension returns a float, and adding 0.5 before the int cast rounds positive
        // values to the nearest whole pixel. At density 1.5, 10 dip gives 15.0 and so 15, and 1.3
        // dip gives 1.95 and so 2.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                FoundationContextHolder.getContext().getResources().getDisplayMetrics()) + 0.5f);
    }
}
