/*
 * Supplies the device and app fields that LogInfo asks for, mostly from the PlatformInfo given at
 * construction plus network and build utilities. The device id is taken from PlatformInfo's user
 * id and the user id from its app key. Client IP, server IP and session id are always the fixed
 * string "unknow".
 */
package app.monitor.log.elk;

import android.os.Build;

import app.monitor.HXMonitor;

import config.LogInfo;

import monitor.platform.PlatformInfo;
import monitor.util.AppUtils;
import monitor.util.NetworkUtils;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfoProvider extends LogInfo {
    private final PlatformInfo platformInfo;

    public DeviceInfoProvider(PlatformInfo platformInfo) {
        Intrinsics.checkParameterIsNotNull(platformInfo, "appConfig");
        this.platformInfo = platformInfo;
    }

    @Override
    public String getAppVersion() {
        String version = this.platformInfo.getVersion();
        // Fall back to the installed package version when none is configured
        if (version == null || version.length() == 0) {
            HXMonitor companion = HXMonitor.Companion.getInstance();
            // If the monitor singleton is not available, a null application is passed to
            // getAppVersionName.
            version = AppUtils.getAppVersionName(companion != null ? companion.getApplication() : null);
        }
        return version;
    }

    @Override
    public String getClientIp() {
        return "unknow";
    }

    @Override
    public String getDeviceId() {
        return this.platformInfo.getUserId();
    }

    @Override
    public String getNetwork() {
        return NetworkUtils.getNetworkType();
    }

    @Override
    public String getOperation() {
        // The carrier type is turned into text, so a numeric value becomes its decimal string.
        return String.valueOf(NetworkUtils.getSimCarrierType());
    }

    @Override
    public String getOsVersion() {
        // Reports the numeric API level as text, for example "30", not the release name.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    @Override
    public String getPlatform() {
        return this.platformInfo.getPlatform();
    }

    @Override
    public String getServerIp() {
        return "unknow";
    }

    @Override
    public String getSessionId() {
        return "unknow";
    }

    @Override
    public String getUserId() {
        return this.platformInfo.getAppKey();
    }
}
