/*
 * Scans a cache directory for log files and turns each accepted file into a LoggerCache through
 * the injected creator. It then posts an upload task for that cache on the handler, and it can
 * also prune the directory by age and by count. Control runs uploadFiltered → uploadFile →
 * uploadCache → startUpload → handler.post. The injected name-keyed concurrent map records caches
 * already taken up, so a repeated scan skips a file whose upload is pending. All upload tasks
 * share one lazily built task config, whose handler is the same handler used to post them.
 */
package app.upload.cache;

import android.os.Handler;

import app.monitor.HXMonitor;
import app.upload.net.UploadClient;
import d.g.a.a.q.task.UploadCallback;
import d.g.a.a.q.task.UploadTaskConfig;
import d.g.a.a.q.task.UploadTaskFactory;
import log.cache.FileLogCache;
import log.cache.FileLogCacheCreator;
import log.cache.LoggerCache;
import log.util.FileUtil2;
import monitor.util.MonitorLog;
import monitor.util.NetworkUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LogCacheManager implements LogCacheUploader {

    /**
     * Builds the task config once, when the Lazy delegate is first read. Retry count and retry
     * interval use the interface defaults, while the handler is the manager's own.
     */
    private final class UploadConfigFactory extends Lambda<UploadTaskConfig> implements Function0<UploadTaskConfig> {

        UploadConfigFactory() {
            super(0);
        }

        @Override
        public final UploadTaskConfig invoke() {
            return new UploadTaskConfig() {
                @Override
                public int getRetryCount() {
                    return UploadTaskConfig.DefaultImpls.getRetryCount(this);
                }

                @Override
                public long getRetryInterval() {
                    return UploadTaskConfig.DefaultImpls.getRetryInterval(this);
                }

                @Override
                public Handler getHandler() {
                    return LogCacheManager.this.handler;
                }
            };
        }
    }

    private final String                                  cacheDirectory;
    private final Handler                                 handler;
    private final UploadClient                            client;
    private final CacheConfig                             config;
    private final FileLogCacheCreator                     fileLogCacheFactory;
    /**
     * Keyed by cache name. An entry marks a cache as taken up, so isHandled makes later scans skip
     * that cache while the entry remains.
     */
    private final ConcurrentHashMap<String, LoggerCache>  idleHandleLogCacheMap;
    private final UploadCallback<LoggerCache>         callback;
    private final Lazy uploadTaskConfig$delegate;

    public static final Companion Companion = new Companion(null);
    private static final KProperty[] $$delegatedProperties;

    public LogCacheManager(String cacheDirectory, Handler scheduler, UploadClient client, CacheConfig config, FileLogCacheCreator fileLogCacheFactory, ConcurrentHashMap<String, LoggerCache> idleHandleLogCacheMap, UploadCallback<LoggerCache> callback) {
        Intrinsics.checkParameterIsNotNull(cacheDirectory, "cacheDirectory");
        Intrinsics.checkParameterIsNotNull(scheduler, "scheduler");
        Intrinsics.checkParameterIsNotNull(client, "client");
        Intrinsics.checkParameterIsNotNull(config, "config");
        Intrinsics.checkParameterIsNotNull(fileLogCacheFactory, "fileLogCacheFactory");
        Intrinsics.checkParameterIsNotNull(idleHandleLogCacheMap, "idleHandleLogCacheMap");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.cacheDirectory = cacheDirectory;
        this.handler = scheduler;
        this.client = client;
        this.config = config;
        this.fileLogCacheFactory = fileLogCacheFactory;
        this.idleHandleLogCacheMap = idleHandleLogCacheMap;
        this.callback = callback;
        // Deferred so that the anonymous config is created only if an upload task is ever built.
        this.uploadTaskConfig$delegate = LazyKt.lazy(new UploadConfigFactory());
    }

    /**
     * Overwrites any entry of the same name; a null cache is ignored.
     */
    private final void addIdleCache(LoggerCache loggerCache) {
        if (loggerCache != null) {
            Map<String, LoggerCache> cacheMap = this.idleHandleLogCacheMap;
            String cacheName = loggerCache.name();
            Intrinsics.checkExpressionValueIsNotNull(cacheName, "name()");
            cacheMap.put(cacheName, loggerCache);
        }

    }

    /**
     * Each task gets the cache, the user md5, the client, the shared callback and the single lazy
     * config. The trailing true is passed through as is.
     */
    private final Runnable createUploadTask(LoggerCache loggerCache, String userMd5) {
        return UploadTaskFactory.INSTANCE.createTask(loggerCache, userMd5, this.client, this.callback, this.getUploadTaskConfig(), true);
    }

    private final UploadTaskConfig getUploadTaskConfig() {
        Lazy delegate = this.uploadTaskConfig$delegate;
        KProperty property = $$delegatedProperties[0];
        return (UploadTaskConfig)delegate.getValue();
    }

    // The user md5 is the part of the cache name before the first "-".
    private final String parseUserMd5(String cacheName) {
        if (cacheName != null) {
            // Example: "u1-p2" splits into ["u1", "p2"] and yields "u1". A name with no dash, such
            // as "u1", yields itself, and a null name returns null.
            List parts = StringsKt.split((CharSequence)cacheName, new String[]{"-"}, false, 0);
            if (parts == null || parts.isEmpty()) {
                return null;
            }

            cacheName = (String)parts.get(0);
        }
        return cacheName;
    }

    /**
     * A cache counts as handled once its name is in the map; entries are removed here only when
     * no network is available, so other removal, if any, happens through the shared map.
     */
    private final boolean isHandled(LoggerCache loggerCache) {
        return loggerCache != null && (LoggerCache)this.idleHandleLogCacheMap.get(loggerCache.name()) != null;
    }

    /**
     * Wraps one file in a cache through the injected creator, whose result must not be null, then
     * runs the usual upload checks.
     */
    private final void uploadFile(File cacheFile) {
        MonitorLog.logDebug("Monitor.LoggerCache", "ElkLoggerService.uploadLoggerCache() cacheFile= " + cacheFile.getAbsolutePath());
        FileLogCache loggerCache = this.fileLogCacheFactory.create(cacheFile);
        Intrinsics.checkExpressionValueIsNotNull(loggerCache, "fileLogCacheFactory.create(cacheFile)");
        this.uploadCache((LoggerCache)loggerCache);
    }

    private final void uploadCache(LoggerCache cache) {
        if (cache != null && !this.isHandled(cache)) {
            // load() runs before the size check, so the size below is read from a loaded cache.
            cache.load();
            if (cache.getSize() > 0) {
                // Marked as handled before posting, so a scan that runs while the task is pending
                // finds the name and skips the file.
                this.addIdleCache(cache);
                String userMd5 = this.parseUserMd5(cache.name());
                // parseUserMd5 returns null only for a null name; such a cache is deleted instead
                // of posted.
                if (userMd5 == null) {
                    MonitorLog.logWarning("Monitor.LoggerCache", "uploadLoggerMessages() userMd5.isNullOrEmpty()");
                    cache.delete();
                } else {
                    this.startUpload(cache, userMd5);
                }
            } else {
                // An empty cache is deleted and never added to the handled map.
                cache.delete();
                MonitorLog.logWarning("Monitor.LoggerCache", "uploadLoggerMessages() isAlreadyHandleLog. ");
            }
        }
    }

    /**
     * With no network nothing is posted and the cache leaves the handled map, so a later scan can
     * retry it; with an empty cache nothing is posted and it stays in the handled map.
     */
    private final void startUpload(LoggerCache cache, String userMd5) {
        HXMonitor monitor = HXMonitor.Companion.getInstance();
        if (!NetworkUtils.isNetworkConnected(monitor != null ? monitor.getApplication() : null)) {
            MonitorLog.logWarning("Monitor.LoggerCache", "!HXNetworkUtils.isConnected");
            // The two-argument remove drops the entry only if the name still maps to a value equal
            // to this cache, so a different cache stored under that name stays in place.
            this.idleHandleLogCacheMap.remove(cache.name(), cache);
        } else if (cache.getSize() == 0) {
            MonitorLog.logWarning("Monitor.LoggerCache", "cache == null || cache.size == 0");
        } else {
            MonitorLog.logDebug("Monitor.LoggerCache", "upload cache file, filename:" + cache.name());
            // The task runs later on the handler's thread, and the scan continues without waiting
            // for it.
            this.handler.post(this.createUploadTask(cache, userMd5));
        }
    }

    @Override
    public void cleanExpired() {
        // Passes the configured age limit, one day by default, to the file utility for this
        // directory.
        FileUtil2.deleteExpiredFiles(this.cacheDirectory, this.config.getExpireTime());
    }

    @Override
    public void uploadFiltered(FileFilter fileFilter) {
        Intrinsics.checkParameterIsNotNull(fileFilter, "filter");
        File cacheDir = new File(this.cacheDirectory);
        if (!cacheDir.exists()) {
            return;
        } else {
            // listFiles returns null when the path is not a directory or cannot be read. A
            // missing, non-directory or empty cache directory therefore ends the scan without any
            // upload.
            File[] files = cacheDir.listFiles();
            if (files != null) {
                if (files.length == 0) {
                    return;
                } else {
                    // Files are handled one by one in listing order. An exception thrown while
                    // creating or loading one cache stops the rest of the scan.
                    for (File cacheFile : files) {
                        if (fileFilter.accept(cacheFile)) {
                            Intrinsics.checkExpressionValueIsNotNull(cacheFile, "cacheFile");
                            this.uploadFile(cacheFile);
                        } else {
                            MonitorLog.logDebug("Monitor.LoggerCache", "uploadLoggerCache filter");
                        }
                    }

                }
            } else {
                return;
            }
        }
    }

    @Override
    public void cleanOverflow() {
        // Passes the maximum file count, 20 by default, to the file utility's trim for this
        // directory.
        FileUtil2.trimOldFiles(this.cacheDirectory, this.config.getMaxCount());
    }

    static {
         // Property reference for the uploadTaskConfig delegate, read at index 0 by
         // getUploadTaskConfig.
         $$delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LogCacheManager.class), "uploadTaskConfig", "getUploadTaskConfig()Lcom/evtanix/android/monitor/uploads/task/IUploadTaskConfig;"))};
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
