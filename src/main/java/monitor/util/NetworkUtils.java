/*
 * Answers network and carrier questions for the monitor: the DNS server address, a coarse
 * connection type, the SIM carrier class and whether a network is connected. Each query checks its
 * permissions through hasPermission. When a permission, system service or active network is
 * missing, it returns a fallback ("unKnow", "none", 0 or a boolean) instead of throwing.
 * getNetworkType and getSimCarrierType take their Context from the HXMonitor singleton; the other
 * public methods need one from the caller.
 */
package monitor.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import app.monitor.HXMonitor;

public final class NetworkUtils {

    /**
     * Compares the package manager result with 0, the PERMISSION_GRANTED value, and treats a
     * RuntimeException from the lookup as not granted.
     */
    private static boolean hasPermission(Context context, String str) {
        boolean z = false;
        try {
            return context.getPackageManager().checkPermission(str, context.getPackageName()) == 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return z;
        }
    }

    @SuppressLint("MissingPermission")
    public static String getDnsServer(Context context) {
        if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return"unKnow";
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "unKnow";
        }

        try {
            // API 23 added getActiveNetwork, so newer devices read DNS from the active network's
            // LinkProperties and older ones use DHCP data from the Wi-Fi service. An exception
            // from either path is logged and reported as "unKnow".
            if (Build.VERSION.SDK_INT >= 23) {
                return getDnsServerV23(connectivityManager);
            } else {
                return getDnsServerLegacy(connectivityManager, context);
            }
        } catch (Exception e) {
            MonitorLog.logException("Monitor.net", e, e.getMessage());
            return "unKnow";
        }
    }


    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static String getDnsServerV23(ConnectivityManager cm) {
        LinkProperties linkProperties = cm.getLinkProperties(cm.getActiveNetwork());
        if (linkProperties != null && !linkProperties.getDnsServers().isEmpty()) {
            // Only the first listed DNS server is reported.
            return linkProperties.getDnsServers().get(0).getHostAddress();
        } else {
            return "unKnow";
        }
    }
    @SuppressLint("MissingPermission")
    private static String getDnsServerLegacy(ConnectivityManager cm, Context context) {
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return "unKnow";
        }

        boolean isWifi;
        // Ethernet is handled like Wi-Fi and read through WifiManager's DHCP info; mobile and
        // other types yield "unKnow".
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            isWifi = true;
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            isWifi = true;
        } else {
            return "unKnow";
        }

        if (isWifi) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "unKnow";
            }

            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (dhcpInfo == null) {
                return "unKnow";
            }

            // Prefers dns1, falls back to dns2, and treats 0 in both as no server.
            int dnsServer = dhcpInfo.dns1 != 0 ? dhcpInfo.dns1 : dhcpInfo.dns2 != 0 ? dhcpInfo.dns2 : 0;
            if (dnsServer == 0) {
                return "unKnow";
            }

            // The address holds its first octet in the lowest byte, so the bytes are read from low
            // to high: 0x0101A8C0 gives 192.168.1.1.
            return (dnsServer & 0xFF) + "." +
                    ((dnsServer >> 8) & 0xFF) + "." +
                    ((dnsServer >> 16) & 0xFF) + "." +
                    ((dnsServer >> 24) & 0xFF);
        }
        return "unKnow";
    }


    @SuppressLint("MissingPermission")
    public static String getNetworkType() {
        HXMonitor holder = HXMonitor.getInstance();
        if (holder == null) {
           return "unKnow";
        }

        Context context = holder.getApplication();

        // This permission and READ_PHONE_STATE below are both required, even when the answer would
        // be "wifi", so missing either one yields "unKnow" for every network.
        if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return "unKnow";
        }

        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "unKnow";
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "unKnow";
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network is reported as "none", which is kept apart from the "unKnow" used for
        // failures.
        if (activeNetworkInfo == null) {
            return "none";
        }
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        try {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int type = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                // Among mobile types only 20 is reported as "5G", and every other value, older
                // ones included, is reported as "4G". A missing telephony service makes this call
                // throw, and the catch turns that into "unKnow".
                if (type == 20) {
                    return "5G";
                }
                return "4G";
            } else {
                return "unKnow";
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return "unKnow";
        }
    }

    /**
     * 根据 operator 号判断运营商 ISP
     * 移动：46000   46002   46004   46007 46008 46013
     * 联通：46001   46006   46009
     * 电信：46003   46005   46011
     */
    public static int getCarrierTypeByOperator(String operator) {
        // Returns 0 for a null, empty or unlisted code and 1, 2 or 3 for the three groups above.
        // Whitespace is trimmed before matching, so " 46002 " gives 1.
        int  carrierType = 0;
        if (TextUtils.isEmpty(operator)) {
            return carrierType;
        }
        switch (operator.trim()) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
            case "46013":
                carrierType = 1;//移动
                break;
            case "46001":
            case "46006":
            case "46009":
                carrierType = 2; //联通
                break;
            case "46003":
            case "46005":
            case "46011":
                carrierType = 3; //电信
                break;
        }
        return carrierType;
    }

    /**
     * Reads the SIM operator code from the HXMonitor application's telephony service and
     * classifies it with getCarrierTypeByOperator. Any missing piece or exception gives 0.
     */
    public static int getSimCarrierType() {
        int result = 0;

        HXMonitor holder = HXMonitor.getInstance();
        if (holder == null) {
            return result;
        }

        TelephonyManager manager = (TelephonyManager) holder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return result;
        }
        String carrier;
        try {
            carrier = manager.getSimOperator();
            if (TextUtils.isEmpty(carrier)) {
                return result;
            }
            carrier = carrier.trim();
            return getCarrierTypeByOperator(carrier);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        // Without ACCESS_NETWORK_STATE the state cannot be queried, and in that case the method
        // reports connected rather than disconnected.
        if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return true;
        }

        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
