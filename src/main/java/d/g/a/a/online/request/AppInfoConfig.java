/*
 * Supplies the app and device fields for each presence event. Each getter reads its source again
 * on every call, from the platform info, the Application, or the device and network utilities.
 * Every getter returns a non-null string and uses "" wherever a source or its result is null, so
 * MonitorEvent never copies a null from here.
 */
package d.g.a.a.online.request;

import android.app.Application;
import android.text.TextUtils;

import monitor.platform.PlatformInfo;
import app.baseinfo.MonitorInit;
import monitor.util.AppUtils;
import monitor.util.DeviceInfo;
import monitor.util.NetworkUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AppInfoConfig {
    private final Application application;
    private final String appId;
    /**
     * May be null. The getters that read it fall back to another source or to "".
     */
    private final PlatformInfo sdkConfig;

    public AppInfoConfig(Application application, @NotNull String appId, PlatformInfo platformInfo) {
        Intrinsics.checkParameterIsNotNull(appId, "mAppId");
        this.application = application;
        this.appId = appId;
        this.sdkConfig = platformInfo;
    }

    @NotNull
    public final String getAppId() {
        return this.appId;
    }

    @NotNull
    public final String getAppVersion() {
        String appVersionName = null;
        PlatformInfo platformInfo = this.sdkConfig;
        if (platformInfo != null) {
            appVersionName = platformInfo.getVersion();
        }
        // The platform info version wins unless it is null or empty. For example, with no platform
        // info, the version comes from the application's package version name.
        if (TextUtils.isEmpty(appVersionName)) {
            appVersionName = AppUtils.getAppVersionName(application);
        }
        return appVersionName == null ? "" : appVersionName;
    }

    @NotNull
    public final String getBaseMd5() {
        // Returns the base info JSON from MonitorInit as it is, not a computed hash.
        String baseInfoJson = MonitorInit.getBaseInfoJson();
        return baseInfoJson == null ? "" : baseInfoJson;
    }

    @NotNull
    public final String getDeviceModel() {
        String model = DeviceInfo.getModel();
        return model == null ? "" : model;
    }

    @NotNull
    public final String getDeviceVersion() {
        String version = DeviceInfo.getSystemVersion();
        return version == null ? "" : version;
    }

    @NotNull
    public final String getOsName() {
        String osName = DeviceInfo.getSystemName();
        return osName == null ? "" : osName;
    }

    @NotNull
    public final String getNetworkType() {
        String networkType = NetworkUtils.getNetworkType();
        return networkType == null ? "" : networkType;
    }

    @NotNull
    public final String getPackageName() {
        String packageName = null;
        // The application may be null, in which case the result is "".
        if (application != null) {
            packageName = application.getPackageName();
        }
        return packageName == null ? "" : packageName;
    }

    /**
     * Returns the platform info's app key, or "" when there is no platform info or no key.
     */
    @NotNull
    public final String getUserId() {
        String appKey = null;
        if (sdkConfig != null) {
            appKey = sdkConfig.getAppKey();
        }
        return appKey == null ? "" : appKey;
    }

    /**
     * Returns the platform info's user id, or "" when either is missing.
     */
    @NotNull
    public final String getDeviceUuid() {
        String userId = null;
        if (sdkConfig != null) {
            userId = sdkConfig.getUserId();
        }
        return userId == null ? "" : userId;
    }

    @NotNull
    public final String getSdkVersion() {
        // A fixed constant. It is not read from build or platform data.
        return "1.2.2";
    }

}
