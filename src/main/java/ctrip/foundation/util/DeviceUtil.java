package ctrip.foundation.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import ctrip.foundation.FoundationContextHolder;

public class DeviceUtil {

    /**
     * The versionName of the running app, or "" when the package manager does not know it.
     */
    public static String getAppVersion() {
        Context context = FoundationContextHolder.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getPixelFromDip(float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                FoundationContextHolder.getContext().getResources().getDisplayMetrics()) + 0.5f);
    }
}
