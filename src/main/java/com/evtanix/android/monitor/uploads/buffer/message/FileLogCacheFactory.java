/*
 * Creates one MonitorFileLogCache per file; mask 2 makes the synthetic constructor replace the
 * null list with a new ArrayList.
 */
package com.evtanix.android.monitor.uploads.buffer.message;

import log.cache.FileLogCache;
import log.cache.FileLogCacheCreator;

import java.io.File;

/**
 * 普通文件类型缓存实现
 */

public final class FileLogCacheFactory implements FileLogCacheCreator {

    @Override
    public FileLogCache create(File file) {
        return new MonitorFileLogCache(file, null, 2, null);
    }
}
