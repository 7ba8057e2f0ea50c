package monitor.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import app.monitor.HXMonitor;

/**
 * Device facts the monitor reports: model, OS name and version, API level, and the app channel.
 */
public final class DeviceInfo {

    public static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getPhoneModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemName() {
        return "android";
    }

    public static String getDeviceOS() {
        return "android";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * One line naming the phone and its system, e.g. "Google Pixel / Android 14 (API 34)".
     */
    public static String getAboutPhone() {
        return getPhoneModel() + " / Android " + getSystemVersion() + " (API " + getApiLevel() + ")";
    }

    /**
     * The channel from the manifest's meta-data "CHANNEL" of the monitored app; null when unset.
     */
    public final String getChannel() {
        HXMonitor monitor = HXMonitor.getInstance();
        Application application = monitor != null ? monitor.getApplication() : null;
        if (application == null) {
            return null;
        }
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData != null ? metaData.get("CHANNEL") : null;
            return channel != null ? channel.toString() : null;
        } catch (Exception e) {
            MonitorLog.logException("Monitor.Device", e, e.getMessage());
            return null;
        }
    }
}
