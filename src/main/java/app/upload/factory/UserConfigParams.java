/*
 * Adapts PlatformInfo to the upload base config. The user id passes through as is, the device id
 * becomes the token and the app key the user key, each null without platform info. The current
 * network type serves as the device info.
 */
package app.upload.factory;

import monitor.platform.PlatformInfo;
import monitor.util.NetworkUtils;

public class UserConfigParams extends app.upload.config.UploadConfigBase {
    private PlatformInfo config;

    public UserConfigParams(PlatformInfo config) {
        this.config = config;
    }

    @Override
    public String getUserId() {
        return config != null ? config.getUserId() : null;
    }


    @Override
    public String getDeviceInfo() {
        return NetworkUtils.getNetworkType();
    }

    @Override
    public String getToken() {
        return config != null ? config.getDeviceId() : null;
    }

    @Override
    public String getUserKey() {
        return config != null ? config.getAppKey() : null;
    }
}
