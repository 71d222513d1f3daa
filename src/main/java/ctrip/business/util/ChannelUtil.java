/*
 * Reads the channel id that the package stores as manifest meta-data under CHANNEL_SOURCE_ID and
 * returns it as a string.
 */
package ctrip.business.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /** Manifest meta-data of the application that names its distribution channel. */
    private static final String META_SOURCE_ID = "CHANNEL_SOURCE_ID";

    /**
     * The distribution channel (source id) the package was built for, from the application's
     * meta-data; "" when the package names none.
     */
    public static String getSourceId(Context context) {
        try {
            // GET_META_DATA is needed here; without it metaData is null and every call would
            // return "".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(META_SOURCE_ID) == null) {
                return "";
            }
            // String.valueOf keeps a value that the manifest stores as a number usable: an Integer
            // becomes its decimal text.
            return String.valueOf(info.metaData.get(META_SOURCE_ID));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
