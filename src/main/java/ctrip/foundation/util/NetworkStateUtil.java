/*
 * Both checks read the active network from ConnectivityManager through the held context. A missing
 * service, or no active network, counts as not connected.
 */
package ctrip.foundation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import ctrip.foundation.FoundationContextHolder;

public class NetworkStateUtil {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) FoundationContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager gives null here, which both callers treat as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * true when a network is connected.
     */
    public static boolean checkNetworkState() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * The kind of the active network: "WIFI", "2G", "3G", "4G", "5G", "Unknown", or "None".
     */
    public static String getNetworkTypeInfo() {
        NetworkInfo info = activeNetwork();
        // This is checked first, so a network that exists but is still connecting reports "None".
        if (info == null || !info.isConnected()) {
            return "None";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Ethernet, Bluetooth and every other non-mobile type report "Unknown".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "Unknown";
        }
        // Only the listed 2G subtypes, LTE, NR and UNKNOWN get their own answer. Every other
        // mobile subtype, such as UMTS or HSPA, falls through to "3G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "Unknown";
            default:
                return "3G";
        }
    }
}
