/*
 * Returns one id per installation. The id is generated on the first request, then cached both in a
 * static field and in private preferences. The method is synchronized, so concurrent first calls
 * cannot create two different ids.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

import ctrip.foundation.FoundationContextHolder;

/**
 * The id of this app installation: 20 random digits, made on first use and kept in
 * preferences, so it stays the same across starts.
 */
public class ClientID {

    private static final String PREFS = "client_info";
    private static final String KEY = "ClientID";
    private static String clientID;

    public static synchronized String getClientID() {
        if (clientID == null) {
            SharedPreferences sp = FoundationContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            clientID = sp.getString(KEY, null);
            if (clientID == null) {
                SecureRandom random = new SecureRandom();
                // The first digit is 1 to 9 and the rest are 0 to 9, so the id never starts with
                // 0; for example, 7 followed by 19 random digits.
                StringBuilder sb = new StringBuilder().append(1 + random.nextInt(9));
                while (sb.length() < 20) {
                    sb.append(random.nextInt(10));
                }
                clientID = sb.toString();
                // commit writes synchronously, so the id is stored before it is first returned.
                sp.edit().putString(KEY, clientID).commit();
            }
        }
        return clientID;
    }
}
