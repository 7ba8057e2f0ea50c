package com.evtanix.legaladvice.common.utils;

import android.content.Context;

import com.evtanix.legaladvice.util.AppUtils2;

/**
 * Version name, channel and device id of this install.
 */
public class DeviceUtils {

    /** The channel reported when the manifest names none. */
    private static final String DEFAULT_CHANNEL = "official";

    private DeviceUtils() {
    }

    public static String getVersionName(Context context) {
        return KeyboardUtils.getVersionName(context);
    }

    public static String getDeviceUuid(Context context) {
        return AppUtils2.getDeviceUuid(context);
    }

    /** The install channel, from the application meta-data "CHANNEL". */
    public static String getChannel(Context context) {
        if (context == null) {
            return DEFAULT_CHANNEL;
        }
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("CHANNEL");
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (Exception e) {
            // no meta-data: default channel
        }
        return DEFAULT_CHANNEL;
    }

    /** The hardware serial number where the app may read it, else Build.UNKNOWN. */
    @android.annotation.SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getSerialNumber() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                return android.os.Build.getSerial();
            }
            return android.os.Build.SERIAL;
        } catch (SecurityException e) {
            return android.os.Build.UNKNOWN;
        }
    }
}
