/*
 * Keeps network-module settings in static fields and offers connectivity checks through Android's
 * ConnectivityManager. init records the app id, server URL and started state that the getters
 * expose, and setContext stores a Context for later use. The two check methods take their own
 * Context argument, look up the connectivity service and turn any missing service, missing network
 * info or exception into false.
 */
package com.network.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * network connection utilities
 * 
 */
public final class NetworkUtils {
    
    private static int retryCount;
    private static String appId = "";
    private static Context context;
    private static String serverUrl;
    private static boolean pending = false;
    private static boolean started = false;
    private static boolean logEnabled = true;
    private static volatile boolean active = true;
    private static volatile boolean closed = false;
    
    /**
     * The app id is kept from the first call that finds it empty; later calls leave it alone,
     * while serverUrl is replaced on every call and pending and started are reset.
     */
    public static void init(final String appId, final String serverUrl) {
        if (TextUtils.isEmpty(NetworkUtils.appId)) {
            NetworkUtils.appId = appId;
        }
        
        NetworkUtils.serverUrl = serverUrl;
        NetworkUtils.pending = false;
        NetworkUtils.started = true;
    }
    
    public static String getServerUrl() {
        return serverUrl;
    }
    
    public static boolean isPending() {
        return pending;
    }
    
    public static boolean isStarted() {
        return started;
    }
    
    public static void setContext(final Context context) {
        // Only the first non-null context is stored; passing null while unset leaves the field
        // open for a later call.
        if (NetworkUtils.context == null) {
            NetworkUtils.context = context;
        }
    }
    
    public static Context getContext() {
        return context;
    }
    
    public static String getAppId() {
        return appId;
    }
    
    public static boolean shouldWatchDataChange() {
        return active;
    }
    
    public static void close() {
        // Sets a volatile flag, so readers on other threads see it without locking.
        NetworkUtils.closed = true;
    }
    
    /**
     * network is accessible or not
     * 
     * @return true for connected or false for disconnected
     */
    public static boolean isNetworkAvailable(final Context context) {
        if (context == null) {
            return false;
        }
        
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null service means connectivity cannot be judged, so it counts as offline.
            if (connectivityManager == null) {
                return false;
            }
            
            // True only when an active network exists and reports itself available.
            return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isAvailable();
            
        } catch (final Exception e) {
            // Any exception from the service lookup counts as offline.
            return false;
        }
    }
    
    /**
     * check wifi connection state
     * 
     * @return true for connected or false for disconnected
     */
    public static boolean isWifiConnected(final Context context) {
        if (context == null) {
            return false;
        }
        
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            
            if (connectivityManager == null) {
                return false;
            }
            
            // Looks up the Wi-Fi network specifically, not whichever network is active.
            final NetworkInfo networkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo == null) {
                return false;
            }
            
            // States such as CONNECTING or DISCONNECTING return false.
            return networkInfo.getState() == NetworkInfo.State.CONNECTED;
            
        } catch (final Exception e) {
            // treat lookup failures as not connected
        }
        
        return false;
    }
    
}
