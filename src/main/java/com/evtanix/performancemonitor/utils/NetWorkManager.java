package com.evtanix.performancemonitor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network type a crash happened on: "wifi", "mobile", "none", or "unknown".
 */
public final class NetWorkManager {

    private NetWorkManager() {
    }

    @SuppressWarnings("deprecation")
    public static String getNetWorkType(Context context) {
        try {
            ConnectivityManager manager = context != null
                    ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return "unknown";
        } catch (RuntimeException e) {
            return "unknown";
        }
    }
}
