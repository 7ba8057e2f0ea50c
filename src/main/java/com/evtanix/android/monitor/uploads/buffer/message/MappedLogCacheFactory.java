/*
 * Builds MappedLogCache instances whose mapped size scales with the upload batch size.
 */
package com.evtanix.android.monitor.uploads.buffer.message;

import log.cache.FileLogCache;
import log.cache.FileLogCacheCreator;
import app.upload.config.UploadConfig;

import java.io.File;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class MappedLogCacheFactory implements FileLogCacheCreator {

    private final UploadConfig config;

    private final long scaleSize(long size) {
        return MathKt.roundToLong(size * 245.76);
    }

    private final long clampSize(UploadConfig config) {
        // The batch size is multiplied by 245.76, rounded, and clamped to 12288..49152. A batch of
        // 50 gives 12288 and 100 gives 24576, while 10 is raised to 12288 and 300 is capped at
        // 49152.
        return RangesKt.coerceIn(scaleSize(config.getBatchSize()), 12*1024, 48*1024);
    }

    @Override
    public FileLogCache create(File file) {
        return new MappedLogCache(file, clampSize(config), null, 4, null);
    }

    public MappedLogCacheFactory(UploadConfig config) {
        super();
        this.config = config;
    }
}
