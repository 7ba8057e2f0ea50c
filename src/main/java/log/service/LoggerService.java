/*
 * Front end of the logging pipeline: log calls applyLogger on each message with the provider and
 * passes it to UploadService, which posts it to the scheduler for file caching and upload. start
 * must run before log, because UploadService drops messages until it has been started.
 * startUploadCached sweeps the log folder once, deleting expired files and handing each remaining
 * file to UploadService as a cache to upload. The nested builder checks the two configuration
 * objects and creates any upload client, upload service, background thread or scheduler that was
 * not supplied.
 */
package log.service;

import android.os.HandlerThread;

import monitor.util.thread.ScheduledHandler;

import log.appinfo.CacheCreatorProvider;
import log.cache.FileLogCache;
import log.cache.FileLogCacheCreator;
import log.cache.LogMessage;
import config.LogConfig;
import upload.LogUploader;
import upload.OkHttpLogUploader;
import util.LoggerProvider;
import log.util.FileUtil2;
import log.util.HttpClientHolder;

import okhttp3.HttpUrl;

import java.io.File;

/**
 * 日志记录服务类
 * 负责处理日志记录、存储和上传的逻辑
 */
public class LoggerService {
    private ScheduledHandler scheduler;               // 日志调度器
    private UploadService uploadService;          // 上传服务
    private CacheCreatorProvider appInfoConfig;   // 应用信息配置
    /**
     * When false, log and startUploadCached do nothing, but start still starts the upload service.
     */
    private boolean enabled;                      // 是否启用日志服务
    private LogConfig serviceConfig;               // Elk 服务配置
    private FileLogCacheCreator cacheCreator;     // 缓存创建器

    /**
     * 构造函数，初始化日志记录服务
     */
    public LoggerService(ScheduledHandler scheduler, UploadService uploadService, CacheCreatorProvider appInfoConfig,
                         LogConfig serviceConfig, FileLogCacheCreator cacheCreator, boolean enabled) {
        this.scheduler = scheduler;
        this.uploadService = uploadService;
        this.appInfoConfig = appInfoConfig;
        this.serviceConfig = serviceConfig;
        this.cacheCreator = cacheCreator;
        this.enabled = enabled;
        // The folder is created here, so later cache files can be written into it without a
        // separate setup step.
        ensureCacheDir(); // 确保缓存目录存在
    }

    /**
     * 确保缓存目录存在
     */
    private void ensureCacheDir() {
        FileUtil2.ensureDirectory(new File(serviceConfig.getLogDir()));
    }

    /**
     * 上传缓存文件
     */
    private void uploadCachedFiles() {
        File rootDir = new File(serviceConfig.getLogDir());
        if (rootDir.exists()) {
            // Files already registered as caches, such as the one currently being written, are
            // skipped inside UploadService.uploadCache by file name.
            File[] cacheFiles = rootDir.listFiles();
            if (cacheFiles != null && cacheFiles.length > 0) {
                for (File cacheFile : cacheFiles) {
                    uploadCacheFile(cacheFile); // 上传每个缓存文件
                }
            }
        }
    }

    /**
     * 删除过期的缓存文件
     */
    private void deleteExpiredCache() {
        // Runs before the upload sweep in startUploadCached, so files past the retention time are
        // deleted rather than uploaded.
        FileUtil2.deleteExpiredFiles(serviceConfig.getLogDir(), serviceConfig.getLogRetentionMillis());
    }

    /**
     * 将日志添加到上传服务的队列中
     *
     * @param message 日志消息
     */
    private void enqueueLog(LogMessage message) {
        message.applyLogger(appInfoConfig); // 应用日志配置
        uploadService.uploadLogMessage(message); // 上传日志消息
    }

    /**
     * 上传单个缓存文件
     *
     * @param cacheFile 缓存文件
     */
    private void uploadCacheFile(File cacheFile) {
        LoggerProvider.getLogger().logValue("ElkLoggerService", "ElkLoggerService.uploadLoggerCache() cacheFile= {}",
                cacheFile.getAbsolutePath());
        // A fresh cache object is made for each file; UploadService loads it, and deletes the file
        // at once if it holds no messages.
        FileLogCache loggerCache = cacheCreator.create(cacheFile); // 创建缓存对象
        uploadService.uploadCache(loggerCache); // 上传缓存数据
    }

    /**
     * 记录日志
     *
     * @param message 日志消息
     */
    public void log(LogMessage message) {
        if (message != null && enabled) { // 仅在启用且消息不为空时记录日志
            enqueueLog(message);
        }
    }

    /**
     * 启动日志服务
     */
    public void start() {
        LoggerProvider.getLogger().d("ElkLoggerService", "ElkLoggerService.start()");
        uploadService.start(scheduler); // 启动上传服务
    }

    /**
     * 启动上传缓存任务
     */
    public void startUploadCached(long delayMillis) {
        LoggerProvider.getLogger().logValue("ElkLoggerService", "ElkLoggerService.startUploadCached() enable={}", enabled);
        if (enabled) { // 如果启用了日志记录
            // The sweep runs once on the scheduler, after delayMillis; it does not repeat.
            scheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteExpiredCache(); // 删除过期的缓存
                    uploadCachedFiles();  // 上传缓存文件
                }
            }, delayMillis); // 延迟指定时间后执行
        }
    }

    /**
     * Elk 日志记录服务构建器
     * <p>
     * 用于构建 LoggerService 实例，配置日志调度器、上传服务等组件。
     */
    public static class LoggerServiceBuilder {
        private CacheCreatorProvider appInfoConfig;  // 应用信息配置
        private LogConfig serviceConfig;              // Elk 服务配置
        private HandlerThread handlerThread;          // 后台线程
        private ScheduledHandler scheduler;              // 日志调度器
        private UploadService uploadService;          // 上传服务
        private FileLogCacheCreator cacheCreator;     // 缓存创建器
        private LogUploader uploadClient;              // 上传客户端
        /**
         * Stays true unless changed, so a built service records logs by default.
         */
        private boolean enabled = true;                // 是否启用日志服务，默认启用

        /**
         * 构建 LoggerService 实例
         *
         * @return LoggerService 实例
         */
        public LoggerService build() {
            // 校验配置参数
            if (appInfoConfig == null) {
                // Only the two configuration objects are required; the cache creator is always
                // taken from appInfoConfig, and the remaining parts are created below when absent.
                throw new IllegalArgumentException("appInfoConfig is null !");
            }
            if (serviceConfig == null) {
                // serviceConfig supplies the server URL for the default uploader and all limits of
                // the default upload service; its batch size becomes UploadService's maxLogCount
                // and its failure threshold becomes minLogCount.
                throw new IllegalArgumentException("elkServiceConfig is null !");
            }

            // 初始化缓存创建器
            cacheCreator = appInfoConfig.getCacheCreator();

            // 如果上传客户端未设置，创建默认的上传客户端
            if (uploadClient == null) {
                // HttpUrl.parse returns null for an invalid server URL.
                uploadClient = new OkHttpLogUploader(HttpClientHolder.getClient(), HttpUrl.parse(serviceConfig.getServerUrl()));
            }

            // 初始化上传服务
            if (uploadService == null) {
                // The project name is the app id the log server files the lines under, and the
                // log folder is the cache folder LoggerService uses.
                uploadService = new UploadService(serviceConfig.getProjectName(), serviceConfig.getLogDir(),
                        serviceConfig.getUploadBatchSize(), serviceConfig.getCacheMaxCount(), uploadClient,
                        serviceConfig.getUploadIntervalMillis(), serviceConfig.getFailureThreshold(),
                        serviceConfig.getMaxRetryCount(), serviceConfig.getRetryIntervalMillis(), cacheCreator);
            }

            // 初始化后台线程
            if (handlerThread == null) {
                // A dedicated thread is created and started only when none was supplied; the
                // default scheduler is built on it.
                handlerThread = new HandlerThread("thread-elk-logger");
                handlerThread.start();
            }

            // 初始化日志调度器
            if (scheduler == null) {
                // The upload service is passed in as well; it implements Handler.Callback and
                // handles the code 101 messages that uploadLogMessage sends through this
                // scheduler.
                scheduler = new ScheduledHandler(handlerThread, uploadService);
            }

            // 返回构建好的 LoggerService 实例
            return new LoggerService(scheduler, uploadService, appInfoConfig, serviceConfig, cacheCreator, enabled);
        }

        /**
         * 设置应用信息配置
         *
         * @param appInfoConfig 应用信息配置
         * @return 当前构建器实例
         */
        public LoggerServiceBuilder setAppInfoConfig(CacheCreatorProvider appInfoConfig) {
            // Returns this so setters can be chained before build.
            this.appInfoConfig = appInfoConfig;
            return this;
        }

        /**
         * 设置 Elk 服务配置
         *
         * @param serviceConfig Elk 服务配置
         * @return 当前构建器实例
         */
        public LoggerServiceBuilder setServiceConfig(LogConfig serviceConfig) {
            this.serviceConfig = serviceConfig;
            return this;
        }
    }
}
