package app.upload.config;

import log.appinfo.CacheCreatorProvider;
import log.cache.FileLogCacheCreator;

/**
 * User and device values handed to an upload service next to its cache creator. No creator is
 * given here, so the log buffer falls back to its plain file caches.
 */
public abstract class UploadConfigBase implements CacheCreatorProvider {

    public abstract String getUserId();

    public abstract String getDeviceInfo();

    public abstract String getToken();

    public abstract String getUserKey();

    /** The network the device is on: the device info here carries the network type. */
    public String getNet() {
        return getDeviceInfo();
    }

    public String getUid() {
        return getUserId();
    }

    /** The device id, which the token carries. */
    public String getUuid() {
        return getToken();
    }

    @Override
    public FileLogCacheCreator getCacheCreator() {
        return null;
    }
}
