package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** The network the device is on, as the SDK reports it to its pages and its server. */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo active(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = context == null ? null : active(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkOn(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = context == null ? null : active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = context == null ? null : active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Mobile data is on: the active network is cellular, or a cellular one is up beside Wi-Fi. */
    public static boolean isMobileDataEnabled(Context context) {
        if (isMobileNetwork(context)) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return mobile != null && mobile.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** "WIFI", the cellular generation ("2G" to "5G", "MOBILE" when unknown), or "" offline. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = context == null ? null : active(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = context == null ? null : active(context);
        return info == null ? "" : info.getTypeName();
    }

    public static String getNetworkState(Context context) {
        return getNetworkType(context);
    }

    public static String getNetworkInfo(Context context) {
        return getNetworkTypeName(context);
    }

    /** How the device is online: "WIFI", "MOBILE" or "". */
    public static String getOnlineType(Context context) {
        return getOnlineType(context, false);
    }

    /** As getOnlineType; with preferMobile, Wi-Fi with mobile data on counts as mobile (the SDK routes over cellular). */
    public static String getOnlineType(Context context, boolean preferMobile) {
        if (isWifiConnected(context)) {
            return preferMobile && isMobileDataEnabled(context) ? "MOBILE" : "WIFI";
        }
        return isMobileNetwork(context) ? "MOBILE" : "";
    }

    /** The SIM's operator code (MCC and MNC), or "". */
    public static String getOperatorInfo(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM's carrier: "CTCC", "CMCC", "CUCC", or "" when unknown. */
    public static String getOperatorType(Context context) {
        String op = getOperatorInfo(context);
        if (TextUtils.isEmpty(op)) {
            return "";
        }
        switch (op) {
            case "46003":
            case "46005":
            case "46011":
                return "CTCC";
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "CMCC";
            case "46001":
            case "46006":
            case "46009":
                return "CUCC";
            default:
                return "";
        }
    }
}
