/*
 * Answers connectivity questions from a Context: whether any network is available, whether the
 * active network is connected, and a small numeric code for the active network's kind. On MIUI
 * devices, availability first consults the last connectivity-change broadcast and falls back to
 * ConnectivityManager only when that broadcast gives no answer. Lookup failures mostly become
 * false or a default code instead of an exception.
 */
package com.alterel.security.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {


    public static float signalStrength = -126f;
    private static boolean checkedOnce;
    private static long lastCheckedTime;

    public static boolean isNetworkAvailable(Context context) {
        return checkConnectivity(context);
    }

    private static boolean checkConnectivity(Context context) {
        if (MiuiUtils.isMiui()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            boolean result = true;
            Intent connectivityIntent = null;
            try {
                // Registering a null receiver for this sticky action only returns the last
                // broadcast and does not subscribe; a SecurityException leaves the intent null.
                connectivityIntent = context.registerReceiver(null, intentFilter);
            } catch (SecurityException mis) {
            }
            // When the broadcast carries noConnectivity, its negation is the answer, so
            // noConnectivity=true gives false; otherwise the ConnectivityManager checks below run.
            if (connectivityIntent != null && connectivityIntent.hasExtra("noConnectivity")) {
                result = !connectivityIntent.getBooleanExtra("noConnectivity", false);
                return result;
            }
        }
        ConnectivityManager cm = null;
        boolean empty = (context == null);
        if (empty) {
            return false;
        }
        NetworkInfo.State state;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            new StringBuilder("IsNetworkAvailable: ").append(e.getMessage());
        }
        if (cm == null) {
            return false;
        }
        try {
            // Checks mobile, then Wi-Fi, by type; CONNECTING counts as available, so this can
            // return true before the link is usable.
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                state = networkInfo.getState();
                if ((NetworkInfo.State.CONNECTED == state) || (NetworkInfo.State.CONNECTING == state)) {
                    return true;
                }
            }
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                state = networkInfo.getState();
                if (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state) {
                    return true;
                }
            }
            // As a last resort uses the active network's own connected flag; with no active
            // network the result is false.
            networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    /**
     * Stricter than isNetworkAvailable: only the active network counts, and a CONNECTING state
     * does not.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns 0 with no active network, 1 for Wi-Fi, 2, 3 or 4 for the mobile subtype groups
     * below, and 10 for other types, unknown mobile subtypes or any failure, including a null
     * context.
     */
    public static byte getNetworkType(Context context) {
        byte status = 10;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        // For example, an active mobile network with subtype LTE yields 4, HSPA
                        // yields 3 and GPRS yields 2.
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                status = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                status = 3;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                status = 4;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            default:
                                break;
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        // Falls through to default, which only breaks, so the 1 stands.
                        status = 1;
                    default:
                        break;
                }
            } else {
                status = 0;
            }
        } catch (Exception e) {
            new StringBuilder("getNetworkType: ").append(e.getMessage());
        } catch (Error e) {
            new StringBuilder("getNetworkType: ").append(e.getMessage());
        }
        return status;
    }
}
