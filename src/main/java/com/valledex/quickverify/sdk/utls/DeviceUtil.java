/*
 * Static readers of device and SIM facts, taken from TelephonyManager, Build and PackageManager.
 * The IMSI and IMEI readers catch SecurityException for when permission is missing. They then fall
 * back to an empty string or the Android id.
 */
package com.valledex.quickverify.sdk.utls;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtil {

	/** IMSI of the SIM, "" when there is none or it may not be read */
	public static String GetPhoneIMSI(Context context) {
		try {
			String imsi = telephony(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * One line of brand, model, Android release and API level, for example brand:x model:y
	 * android:9 sdk:28.
	 */
	public static String GetDeviceInfo() {
		return "brand:" + Build.BRAND + " model:" + Build.MODEL + " android:" + Build.VERSION.RELEASE
				+ " sdk:" + Build.VERSION.SDK_INT;
	}

	/**
	 * Carrier of the SIM from its MCC+MNC: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or none.
	 */
	public static int getOperatorType(Context context) {
		// An empty or unlisted code falls through to the default branch and gives 0.
		String operator = telephony(context).getSimOperator();
		if (operator == null) {
			return 0;
		}
		// Exact string match: for example "46002" returns 1 and "46011" returns 3.
		switch (operator) {
			case "46000":
			case "46002":
			case "46004":
			case "46007":
			case "46008":
				return 1;
			case "46001":
			case "46006":
			case "46009":
				return 2;
			case "46003":
			case "46005":
			case "46011":
				return 3;
			default:
				return 0;
		}
	}

	public static String getDevice() {
		return Build.MODEL;
	}

	/** The device id; where the system no longer gives it to apps, the Android id. */
	public static String getIMEI(Context context) {
		try {
			// A null id or a SecurityException both fall through to the Android id below.
			String imei = telephony(context).getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
			// not readable by apps on this system
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string, not null, when the package lookup fails.
			return "";
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
