/*
 * Records whether the device's active network is Wi-Fi in static fields that other code reads.
 * Each broadcast with a non-null intent refreshes them through dealNetworkInfo. netGetted turns
 * true after the first refresh, so wifi is meaningful only once netGetted is set.
 * isNetworkAvailable is a separate check that keeps no state.
 */
package com.mirazo.sdk.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;

public class NetConnChangeReceiver extends BroadcastReceiver {
    public static boolean netGetted;
    public static boolean wifi;
    static HashSet<String> dealActivities = new HashSet<>(20);

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            dealNetworkInfo(context);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // Any connected network counts, even one that is not the active network.
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public static void dealNetworkInfo(Context context) {
        boolean isWifi;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo nInfo = null;
        try {
            // An exception from this query is handled like having no active network, leaving wifi
            // false.
            nInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // treated as no active network
        }
        if (nInfo != null) {
            // Type 1 is ConnectivityManager.TYPE_WIFI, so mobile data or any other active type
            // sets wifi to false.
            if (nInfo.getType() == 1) {
                isWifi = true;
            } else {
                isWifi = false;
            }
        } else {
            isWifi = false;
        }
        wifi = isWifi;
        netGetted = true;
    }
}
