package com.evtanix.performancemonitor;

import android.os.Build;

/**
 * Header lines every crash record starts with, "key=value" each, from the monitor context.
 */
public final class CommonInfo {

    private CommonInfo() {
    }

    public static String getInfoString() {
        PerformanceMonitorContext context = PerformanceMonitor.getPMContext();
        StringBuilder sb = new StringBuilder();
        append(sb, "userID", context != null ? context.getUserId() : null);
        append(sb, "userName", context != null ? context.getUserName() : null);
        append(sb, "systemType", "ANDROID");
        append(sb, "packageName", context != null ? context.providePackageName() : null);
        append(sb, "appName", context != null ? context.provideAppName() : null);
        append(sb, "versionName", context != null ? context.provideVersionName() : null);
        append(sb, "svnVersion", context != null ? context.provideSvnVersion() : null);
        append(sb, "phoneModel", Build.MANUFACTURER + " " + Build.MODEL);
        append(sb, "apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        sb.append(key).append("=").append(value != null ? value : "").append("\r\n");
    }
}
