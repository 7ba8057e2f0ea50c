/*
 * Supplies the file log cache creator for the metrics sink. Every getCacheCreator call builds a
 * new MappedLogCacheFactory from the held upload config.
 */
package app.upload.factory;

import com.evtanix.android.monitor.uploads.buffer.message.MappedLogCacheFactory;

import app.upload.config.UploadConfig;
import kotlin.jvm.internal.Intrinsics;
import log.appinfo.CacheCreatorProvider;
import log.cache.FileLogCacheCreator;

public final class UploadBufferFactory implements CacheCreatorProvider {
    private final UploadConfig config;

    public UploadBufferFactory(UploadConfig config) {
        Intrinsics.checkParameterIsNotNull(config, "config");
        this.config = config;
    }


    @Override
    public FileLogCacheCreator getCacheCreator() {
        return new MappedLogCacheFactory(config);
    }
}
