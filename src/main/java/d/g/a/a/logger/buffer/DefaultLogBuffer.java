/*
 * Buffers log messages in a file-backed current cache and ships finished caches through upload
 * tasks posted on the handler. add writes into the current cache, creating it on demand, and asks
 * the owning sink to upload once the size passes the batch size. flush swaps in a fresh cache and
 * posts an upload task for the old one, with this buffer as callback. onSuccess and onFailure then
 * drop that cache from cacheMap. cacheMap is shared with the lazily built LogCacheManager, which
 * also cleans and uploads cache files on disk.
 */
package d.g.a.a.logger.buffer;

import android.app.Application;
import android.os.Handler;

import com.evtanix.android.monitor.uploads.buffer.message.FileLogCacheFactory;
import log.appinfo.CacheCreatorProvider;
import log.cache.FileLogCache;
import log.cache.FileLogCacheCreator;
import log.cache.LogMessage;
import log.cache.LoggerCache;
import log.util.FileUtil2;
import app.monitor.HXMonitor;
import d.g.a.a.logger.LogSink;
import app.upload.cache.CacheConfig;
import app.upload.cache.LogCacheManager;
import app.upload.cache.LogCacheUploader;
import app.upload.config.UploadConfig;
import app.upload.net.UploadClient;
import d.g.a.a.q.task.UploadCallback;
import d.g.a.a.q.task.UploadTaskConfig;
import d.g.a.a.q.task.UploadTaskFactory;
import monitor.util.LogFileFactory;
import monitor.util.MonitorLog;
import monitor.util.NetworkUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public class DefaultLogBuffer implements LogBuffer<LogMessage>, UploadCallback<LoggerCache> {
    public static final Companion COMPANION = new Companion();
    /**
     * Cache that receives new messages; it is null until the first add creates one.
     */
    private LoggerCache currentCache;
    /**
     * Retry settings for upload tasks, built on first use; its getters read uploadConfig on every
     * call.
     */
    private final Lazy<UploadTaskConfig> cacheConfigHolder;
    private final CacheCreatorProvider loggerConfig;
    private final Handler scheduler;
    private final UploadClient client;
    private UploadConfig uploadConfig;
    private final String userMd5;
    /**
     * Caches by name; the same map is handed to the LogCacheManager.
     */
    private final ConcurrentHashMap<String, LoggerCache> cacheMap;
    private final Lazy<LogCacheUploader> logCacheHolder;
    private final LogSink<LogMessage> service;
    private FileLogCacheCreator cacheFactory;

    public DefaultLogBuffer(CacheCreatorProvider loggerConfig, UploadClient client, UploadConfig uploadConfig, String userMd5, LogSink<LogMessage> service, Handler scheduler) {
        this.loggerConfig = loggerConfig;
        this.client = client;
        this.uploadConfig = uploadConfig;
        this.userMd5 = userMd5;
        this.service = service;
        this.scheduler = scheduler;
        // When the provider or its creator is absent, FileLogCacheFactory is used below instead.
        this.cacheFactory = loggerConfig != null ? loggerConfig.getCacheCreator() : null;
        cacheMap = new ConcurrentHashMap(64);
        cacheConfigHolder = LazyKt.lazy(new Function0<UploadTaskConfig>() {
            @Override
            public final UploadTaskConfig invoke() {
                return new UploadTaskConfig() {
                    @Override
                    public int getRetryCount() {
                        return DefaultLogBuffer.this.uploadConfig.getRetryCount();
                    }
                    @Override
                    public long getRetryInterval() {
                        // The retry interval is taken from the timeout setting.
                        return DefaultLogBuffer.this.uploadConfig.getTimeoutMs();
                    }
                    @Override
                    public Handler getHandler() {
                        return DefaultLogBuffer.this.scheduler;
                    }
                };
            }
        });
        if (cacheFactory == null) cacheFactory = new FileLogCacheFactory();
        // The cache directory must exist before the first createCache writes a file into it.
        uploadCurrentCacheDir();
        // Built on first use from the config's expiry time, record cap and cache path, sharing
        // cacheMap and this buffer.
        logCacheHolder = LazyKt.lazy(new Function0<LogCacheUploader>() {
            @Override
            public final LogCacheUploader invoke() {
                CacheConfig cacheConfig = new CacheConfig();
                cacheConfig.setExpireTime(DefaultLogBuffer.this.uploadConfig.getExpireTime());
                cacheConfig.setMaxCount(DefaultLogBuffer.this.uploadConfig.getMaxRecords());
                String cacheDir = DefaultLogBuffer.this.uploadConfig.getExceptionPath();
                Handler scheduler = DefaultLogBuffer.this.scheduler;
                UploadClient client = DefaultLogBuffer.this.client;
                FileLogCacheCreator cache = DefaultLogBuffer.this.cacheFactory;
                ConcurrentHashMap<String, LoggerCache> cacheMap = DefaultLogBuffer.this.cacheMap;
                LogCacheUploader cacheUploader = new LogCacheManager(cacheDir, scheduler, client, cacheConfig, cache, cacheMap, DefaultLogBuffer.this);
                return cacheUploader;
            }
        });
    }

    /**
     * Asks the owning sink to upload once the current cache holds more than batchSize messages;
     * with batchSize 50, the 51st stored message triggers it.
     */
    private void rotateIfFull() {
        int currentSize = this.currentCache != null ? this.currentCache.getSize() : 0;
        if (currentSize > this.uploadConfig.getBatchSize()) this.service.upload();
    }

    /**
     * Makes a fresh cache current and returns the previous one, or null if there was none.
     */
    private LoggerCache rotateCache() {
        LoggerCache cache = this.currentCache;
        LoggerCache nextCache = createCache();
        this.currentCache = nextCache;
        putCache(nextCache);
        return cache;
    }

    private Runnable createUploadTask(LoggerCache logCache, String deviceId) {
        return UploadTaskFactory.INSTANCE.createTask(logCache, deviceId, client, this, getCacheConfig(), false);
    }

    private final LogCacheUploader getLogCacheHolder() {
        return logCacheHolder.getValue();
    }

    private final UploadTaskConfig getCacheConfig() {
        return cacheConfigHolder.getValue();
    }

    /**
     * Delay of 3000 ms before the disk pass scheduled by clear.
     */
    public long getDelayMillis() {
        return 3000L;
    }

    /**
     * Every file is eligible; a subclass can narrow this by overriding.
     */
    public FileFilter getFileFilter() {
        return AcceptAllFilter.INSTANCE;
    }

    /**
     * After the delay, expired cache files are cleaned first, then the remaining files that pass
     * the filter are uploaded, both on the handler's thread.
     */
    private void scheduleUpload() {
        scheduler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                LogCacheUploader uploader = getLogCacheHolder();
                if (uploader != null) uploader.cleanExpired();
                LogCacheUploader uploadCache = getLogCacheHolder();
                if (uploadCache != null) uploadCache.uploadFiltered(getFileFilter());
            }
        }, getDelayMillis());
    }

    private void putCache(LoggerCache cache) {
        if (cache != null) {
            ConcurrentHashMap<String, LoggerCache> cacheMap = DefaultLogBuffer.this.cacheMap;
            String name = cache.name();
            cacheMap.put(name, cache);
        }
    }

    /**
     * Creates a file-backed cache under the exception path for userMd5 and registers it in
     * cacheMap; it does not make it current.
     */
    public LoggerCache createCache() {
        File file = LogFileFactory.nextCacheFile(uploadConfig.getExceptionPath(), userMd5);
        StringBuilder sb = new StringBuilder();
        sb.append("createNextLoggerCache :");
        sb.append(file.getAbsoluteFile());
        MonitorLog.logDebug("Monitor.LoggerBuffer", sb.toString());
        FileLogCache loggerCache = cacheFactory.create(file);
        putCache(loggerCache);
        return loggerCache;
    }

    public LoggerCache getCurrentCache() {
        return currentCache;
    }

    public void setCurrentCache(LoggerCache cache) {
        this.currentCache = cache;
    }

    /**
     * Only calls cleanOverflow on the lazily built uploader.
     */
    private void uploadCurrent() {
        LogCacheUploader uploader = getLogCacheHolder();
        if (uploader != null) uploader.cleanOverflow();
    }

    private void removeCache(LoggerCache cache) {
        if (cache != null) cacheMap.remove(cache.name());
    }

    private void uploadCurrentCacheDir() {
        String dir = uploadConfig.getExceptionPath();
        File cacheDir = new File(dir);
        FileUtil2.ensureDirectory(cacheDir);
    }

    @Override
    public void flush() {
        // Overflow cleanup runs on every flush, before the network check.
        uploadCurrent();
        //网络检测
        int i = 50;
        HXMonitor defaultInstance = HXMonitor.Companion.getInstance();
        Application application = null;
        if (defaultInstance != null) application = defaultInstance.getApplication();
        // application stays null when no monitor instance exists, and that null goes straight into
        // the network check.
        boolean isNetWorkEnabled = NetworkUtils.isNetworkConnected(application);
        //网络不通
        if (!isNetWorkEnabled) {
            MonitorLog.logWarning("Monitor.LoggerBuffer", "!HXNetworkUtils.isConnected");
            // Offline with more than 50 messages, the current cache is replaced and the old one is
            // removed from cacheMap without upload; with 50 or fewer, messages wait for a later
            // flush.
            if (getSize() > i) removeCache(rotateCache());
            return;
        }


        //缓存为0
        int cacheSize = currentCache != null ? currentCache.getSize() : 0;
        // Nothing to send, so the current cache is kept rather than rotating an empty one.
        if (cacheSize == 0) {
            MonitorLog.logWarning("Monitor.LoggerBuffer", "cache.size == 0");
            return;
        }
        String name = null;
        StringBuilder sb = new StringBuilder();
        sb.append("upload currentLogCache:");
        if (currentCache != null) name = currentCache.name();
        sb.append(name);
        MonitorLog.logDebug("Monitor.LoggerBuffer", sb.toString());
        // Rotating before posting means messages added while the upload runs go to the new cache.
        LoggerCache cache = rotateCache();
        if (cache == null || cache.getSize() == 0) {
            MonitorLog.logWarning("Monitor.LoggerBuffer", "cache == null || cache.size == 0");
            return;
        }
        // The task uploads under userMd5 and reports back to onSuccess or onFailure of this
        // buffer.
        Runnable uploadRunnable = createUploadTask(cache, userMd5);
        scheduler.post(uploadRunnable);
    }

    @Override
    public void clear() {
        // Nothing is cleared directly; this only schedules the delayed disk cleanup and upload.
        scheduleUpload();
    }

    @Override
    public void add(LogMessage message) {
        if (message == null) return;
        // applyLogger runs on every message, even one the cap below then drops.
        message.applyLogger(loggerConfig);
        if (currentCache == null) currentCache = createCache();
        int currentSize = getSize();
        // Hard cap of batchSize + 10: with batchSize 50, messages arriving while the cache already
        // holds 60 are dropped until a flush rotates it.
        if (currentSize < (uploadConfig.getBatchSize() + 10) && currentCache != null) currentCache.add(message);
        // This also runs for dropped messages, so each add past the cap asks the sink to upload
        // again.
        rotateIfFull();
    }

    @Override
    public int getSize() {
        return currentCache != null ? currentCache.getSize() : 0;
    }

    @Override
    public void onSuccess(LoggerCache logCache) {
        // On success, only the cacheMap entry is removed.
        if (logCache != null) removeCache(logCache);
    }

    @Override
    public void onFailure(LoggerCache logCache) {
        // On failure, the cache leaves cacheMap and its in-memory message list is emptied.
        if (logCache != null) {
            removeCache(logCache);
            List<LogMessage> logs = logCache.getLogs();
            if (logs != null) logs.clear();
        }
    }

    /**
     * Filter returned by getFileFilter; accepts every file.
     */
    static final class AcceptAllFilter implements FileFilter {
        public static final AcceptAllFilter INSTANCE = new AcceptAllFilter();

        @Override
        public final boolean accept(File file) {
            return true;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
