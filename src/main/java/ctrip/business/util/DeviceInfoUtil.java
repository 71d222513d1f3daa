/*
 * Each getter reads one value from a system service or a Build field through the context in
 * FoundationContextHolder, so that holder must be set before any call. unNull turns a null result
 * into "", and the Wi-Fi and telephony reads also turn a SecurityException into "".
 */
package ctrip.business.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

/**
 * Device identifiers and screen measures. Values the system withholds (no permission, no SIM)
 * are returned as "".
 */
public class DeviceInfoUtil {

    /**
     * The holder is read on every call, so a context set later is picked up. A null context throws
     * NullPointerException at the first use.
     */
    private static Context context() {
        return FoundationContextHolder.getContext();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String unNull(String s) {
        return s == null ? "" : s;
    }

    public static String getAndroidID() {
        // ANDROID_ID comes from Settings.Secure and needs no runtime permission, so only unNull
        // guards it.
        return unNull(Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getDeviceModel() {
        return unNull(Build.MODEL);
    }

    @SuppressLint("HardwareIds")
    public static String getSerialNum() {
        return unNull(Build.SERIAL);
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            WifiInfo info = wifi.getConnectionInfo();
            // Both missing connection info and a null address give "".
            return info == null ? "" : unNull(info.getMacAddress());
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getTelePhoneIMEI() {
        try {
            // getDeviceId and getSubscriberId need READ_PHONE_STATE. Without it the platform
            // throws SecurityException, which becomes "" here.
            return unNull(telephony().getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getTelePhoneIMSI() {
        try {
            return unNull(telephony().getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static int getPixelFromDip(float dip) {
        return DeviceUtil.getPixelFromDip(dip);
    }
}
