/*
 * Reads the active network from ConnectivityManager and reduces it to numeric codes.
 * getNetworkType returns 0 with no connection, 1 for Wi-Fi or WiMAX, 2, 3 or 4 for mobile subtypes
 * grouped by the lists below, and 5 for anything else. getNetworkClass folds these into 0, 1 or 2.
 * Both check isNetworkConnected first, which treats a null context as offline.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    /**
     * Any exception from the lookup, including a missing service, is logged and reported as no
     * network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.info("NetworkUtils", "error on getActiveNetworkInfo " + e.toString());
            return null;
        }
    }

    /**
     * Example: LTE gives type 4 and class 2, as do types 2 and 3. Type 5 falls through to 0, the
     * same class as no connection.
     */
    public static int getNetworkClass(Context context) {
        int networkType = getNetworkType(context);
        if (networkType == 0) {
            return 0;
        }
        if (networkType == 1) {
            return 1;
        }
        if (networkType == 2) {
            return 2;
        }
        if (networkType == 3) {
            return 2;
        }
        if (networkType != 4) {
            return 0;
        }
        return 2;
    }

    public static int getNetworkType(Context context) {
        if (!isNetworkConnected(context)) {
            return 0;
        }
        // This lookup runs a second time after isNetworkConnected; if it now returns null, the
        // result is 5.
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        if (activeNetworkInfo != null) {
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_WIMAX) {
                return 1;
            }
            if (type == ConnectivityManager.TYPE_MOBILE) {
                int subtype = activeNetworkInfo.getSubtype();
                if (subtype == TelephonyManager.NETWORK_TYPE_UMTS || subtype == TelephonyManager.NETWORK_TYPE_EHRPD || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subtype == TelephonyManager.NETWORK_TYPE_HSPA || subtype == TelephonyManager.NETWORK_TYPE_HSPAP || subtype == TelephonyManager.NETWORK_TYPE_HSUPA) {
                    return 3;
                }
                if (subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_CDMA || subtype == TelephonyManager.NETWORK_TYPE_EDGE
                        || subtype == TelephonyManager.NETWORK_TYPE_1xRTT || subtype == TelephonyManager.NETWORK_TYPE_IDEN) {
                    return 2;
                }
                // Mobile subtypes in neither list, other than LTE, give 5. So do connected types
                // that are neither Wi-Fi, WiMAX nor mobile.
                return subtype == TelephonyManager.NETWORK_TYPE_LTE ? 4 : 5;
            }
        }
        return 5;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        // A network counts as up when it is connected, or when it is available and still
        // connecting.
        return activeNetworkInfo != null && (activeNetworkInfo.isConnected() || (activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnectedOrConnecting()));
    }
}
