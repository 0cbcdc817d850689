/*
 * Reads the device's active network from the connectivity service and the operator name from the
 * telephony service. isNetworkConnected and getNetworkType both go through getActiveNetwork, so a
 * missing service or a missing active network counts as no connection. getNetworkType sorts the
 * connection as Wi-Fi, as another non-mobile kind by its type name, or as a mobile generation by
 * its subtype.
 */
package com.fenvarix.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network connection: whether there is one, its kind and the mobile operator.
 */
public class NetworkUtility {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null, the same result as no active network, so callers need only
        // one null check.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "2G", "3G", "4G", another connection's type name, or "NONE".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Kinds other than Wi-Fi and mobile, such as Ethernet, return the platform's own type name
        // for that connection.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName();
        }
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
            // Every subtype not listed above counts as 3G, including an unknown subtype (0) and
            // kinds such as UMTS, HSPA or EVDO.
            default:
                return "3G";
        }
    }

    /**
     * The mobile operator's name, or "" when unknown.
     */
    public static String getConnectionProvider(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        // Callers get "" rather than null, whether the service is missing or the operator name is.
        return name == null ? "" : name;
    }
}
