/*
 * Reports whether the package manager records Google Play as the store that installed the app.
 */
package ctrip.business.market;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

public class CtripMarketManager {

    private static final String GOOGLE_PLAY_INSTALLER = "com.android.vending";

    /**
     * true when the app was installed from Google Play.
     */
    public static boolean isGoogleChannel() {
        Context context = FoundationContextHolder.getContext();
        try {
            return GOOGLE_PLAY_INSTALLER.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
