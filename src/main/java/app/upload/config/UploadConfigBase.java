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

    @Override
    public FileLogCacheCreator getCacheCreator() {
        return null;
    }
}
