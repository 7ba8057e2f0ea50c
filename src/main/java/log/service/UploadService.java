/*
 * Collects log messages into file caches on the scheduler and uploads each cache, retrying when
 * allowed. Messages sent with code 101 reach handleMessage, which appends them to currentCache,
 * creating its file on first use. A periodic check task, rescheduled early when the cache is full,
 * moves currentCache to a new file and posts a retryable UploadTask for the old one. cacheMap,
 * keyed by file name, holds every cache being written or uploaded, so uploadCache skips files
 * already in use. start must be called first, since it sets the scheduler and clears the shutdown
 * flag.
 */
package log.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.upload.net.UploadCallback;
import monitor.util.thread.ScheduledHandler;

import log.cache.FileLogCacheCreator;
import log.cache.LogMessage;
import log.cache.LoggerCache;
import log.exception.LogUploadException;
import upload.LogUploader;
import util.LoggerProvider;
import log.util.FileUtil2;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

/**
 * 上传服务类，负责处理日志上传的逻辑。
 */
public class UploadService implements Handler.Callback {
    /**
     * Cache that receives new messages; null until the first message arrives, then replaced on
     * each rotation.
     */
    private LoggerCache currentCache; // 当前日志缓存
    private ScheduledCheckTask scheduledTask = null; // 定时检查任务
    /**
     * Keyed by LoggerCache.name, the file name; holds currentCache as well as caches being
     * uploaded.
     */
    private ConcurrentHashMap<String, LoggerCache> cacheMap; // 日志缓存映射
    private LogUploader uploadClient; // 上传客户端
    private FileLogCacheCreator cacheCreator; // 日志缓存创建器
    private String appId; // 应用ID
    private String cacheDir; // 缓存目录
    private int maxLogCount; // 最大日志数量
    private long delayMillis; // 延迟时间
    /**
     * These three counters feed only log output.
     */
    private int successCount = 0; // 成功上传次数
    private int failureCount = 0; // 上传失败次数
    private int retryCount = 0; // 重试次数
    private int maxCacheFiles; // 最大缓存文件数量
    private int minLogCount; // 最小日志数量
    private int maxRetryCount; // 最大重试次数
    /**
     * Starts true, so uploadLogMessage drops messages until start runs.
     */
    private boolean shutdown = true; // 是否关闭服务
    private ScheduledHandler scheduler; // 日志调度器
    private long retryIntervalMillis;// 重试间隔时间


    /**
     * 构造函数
     *
     * @param appId               应用ID
     * @param cacheDir            缓存目录
     * @param maxLogCount         最大日志数量
     * @param maxCacheFiles       最大缓存文件数量
     * @param uploadClient        上传客户端
     * @param delayMillis         延迟时间
     * @param minLogCount         最小日志数量
     * @param maxRetryCount       最大重试次数
     * @param retryIntervalMillis 重试间隔时间
     * @param cacheCreator        日志缓存创建器
     */
    public UploadService(
            String appId,
            String cacheDir,
            int maxLogCount,
            int maxCacheFiles,
            LogUploader uploadClient,
            long delayMillis,
            int minLogCount,
            int maxRetryCount,
            long retryIntervalMillis,
            FileLogCacheCreator cacheCreator
    ) {
        this.appId = appId;
        this.cacheDir = cacheDir;
        this.maxLogCount = maxLogCount;
        this.maxCacheFiles = maxCacheFiles;
        this.uploadClient = uploadClient;
        this.delayMillis = delayMillis;
        this.minLogCount = minLogCount;
        this.maxRetryCount = maxRetryCount;
        this.retryIntervalMillis = retryIntervalMillis;
        this.cacheCreator = cacheCreator;
        // Fields are assigned before the checks, but a failed check throws, so no instance with an
        // empty appId or cacheDir, or a null client or creator, is returned.
        this.cacheMap = new ConcurrentHashMap<>(64); // 初始化缓存映射

        // 参数校验
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty !");
        }
        if (TextUtils.isEmpty(cacheDir)) {
            throw new IllegalArgumentException("cacheDir is empty !");
        }
        if (uploadClient == null) {
            throw new IllegalArgumentException("logUploadClient is null !");
        }
        if (cacheCreator == null) {
            throw new IllegalArgumentException("fileLogCacheCreator is null !");
        }
    }

    /**
     * 根据缓存名称删除对应的日志缓存。
     *
     * @param cache 要删除的日志缓存对象
     */
    private void removeCache(LoggerCache cache) {
        if (cache != null) {
            cacheMap.remove(cache.name());
        }
    }

    /**
     * 将新的日志缓存添加到缓存映射中。
     *
     * @param cache 要添加的日志缓存对象
     */
    private void addCache(LoggerCache cache) {
        if (cache != null) {
            cacheMap.put(cache.name(), cache);
        }
    }

    /**
     * 清理超出最大缓存文件数量的旧缓存文件。
     */
    private void trimCacheFiles() {
        // Keeps the newest maxCacheFiles files in cacheDir; the older files that are deleted may
        // include cached logs not yet uploaded.
        FileUtil2.trimOldFiles(cacheDir, maxCacheFiles);
    }

    /**
     * 检查当前缓存中的日志数量是否达到限制，如果达到则触发上传任务。
     */
    private void checkCacheLimit() {
        // With maxLogCount 100, for example, the 100th message added to a cache cancels the
        // pending check and schedules it again delayMillis from now.
        if (this.currentCache.getSize() >= this.maxLogCount) {
            this.scheduler.remove(scheduledTask);
            this.scheduler.schedule(scheduledTask, this.delayMillis, true);
        }
    }

    /**
     * 创建一个新的日志缓存实例，并返回该实例。
     *
     * @return 返回新的日志缓存实例
     */
    private LoggerCache createNextCache() {
        // The name is the current time in milliseconds, with an index suffix if that name is
        // taken; the file itself appears on the first write.
        File cacheFile = FileUtil2.createUniqueFile(cacheDir);
        LoggerProvider.getLogger().logValue("UploadService", "createNextLoggerCache() cacheFile={}", cacheFile.getAbsolutePath());
        return cacheCreator.create(cacheFile);
    }

    /**
     * 将可重试的上传任务推送到调度器中。
     *
     * @param cache 日志缓存对象
     */
    private void postRetry(LoggerCache cache) {
        this.scheduler.post(new UploadTask(cache, true));
    }

    /**
     * 将上传任务推送到调度器中。
     *
     * @param cache 日志缓存对象
     */
    private void postUpload(LoggerCache cache) {
        this.scheduler.post(new UploadTask(cache));
    }

    /**
     * 启动服务，初始化调度器并开始执行定期任务。
     *
     * @param scheduler 日志调度器
     */
    public void start(ScheduledHandler scheduler) {
        LoggerProvider.getLogger().d("UploadService", "start()");
        this.scheduler = scheduler;
        // The field is assigned before the null check, so a null argument throws and leaves the
        // field null.
        if (scheduler == null) {
            throw new IllegalArgumentException("handlerThreadScheduler is null !");
        }
        // A second start call does not create another check task; it only clears the shutdown
        // flag.
        if (this.scheduledTask == null) {
            this.scheduledTask = new ScheduledCheckTask();
            this.scheduler.schedule(this.scheduledTask, this.delayMillis, false);
        }
        this.shutdown = false;
    }

    /**
     * 上传日志消息到缓存中。
     *
     * @param message 要上传的日志消息
     */
    public void uploadLogMessage(LogMessage message) {
        LoggerProvider.getLogger().logValue("UploadService", "uploadLoggerMessage() shutdown={}", this.shutdown);
        if (!this.shutdown) {
            // Only the message is handed over here; file work happens when handleMessage receives
            // the same code 101.
            Message loggMessage = this.scheduler.obtainMessage(101, message);
            loggMessage.sendToTarget();
        }
    }

    /**
     * 上传指定的日志缓存。
     *
     * @param cache 要上传的日志缓存
     */
    public void uploadCache(LoggerCache cache) {
        LoggerProvider.getLogger().d("UploadService", "uploadLoggerMessages()");
        // Skipping registered names keeps the file being written, or one already queued, from
        // being uploaded twice.
        if (cache != null && !isCacheUploading(cache)) {
            // The load result is ignored; getSize below decides, so an empty or unparsable file is
            // deleted instead of uploaded.
            cache.load(); // 加载缓存数据
            if (cache.getSize() > 0) {
                addCache(cache); // 添加到缓存映射
                // This task is not retryable, so any upload failure just drops the cache from the
                // map and leaves its file on disk.
                this.postUpload(cache); // 推送到调度器进行上传
            } else {
                cache.delete(); // 删除空的缓存
                LoggerProvider.getLogger().w("UploadService", "uploadLoggerMessages() isAlreadyHandleLog. ");
            }
        }
    }

    /**
     * 处理调度器发送的消息。根据消息类型，决定是否创建新的缓存或添加日志消息到现有缓存。
     *
     * @param msg 从调度器获取的消息对象
     * @return 如果消息处理成功，返回 true；否则返回 false
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        LoggerProvider.getLogger().d("UploadService", "handleMessage()");

        if (msg.what == 101) {
            LogMessage message = (LogMessage) msg.obj;
            // The first cache is created lazily and registered, so the directory sweep in
            // LoggerService skips this file while it is being written.
            if (this.currentCache == null) {
                this.currentCache = createNextCache();
                this.addCache(this.currentCache);
            }
            this.currentCache.add(message);
            this.checkCacheLimit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查指定的缓存是否已经在上传队列中。
     *
     * @param loggerCache 要检查的日志缓存对象
     * @return 如果缓存已在上传队列中，则返回 true；否则返回 false
     */
    public boolean isCacheUploading(LoggerCache loggerCache) {
        if (loggerCache != null) {
            LoggerCache storeCache = cacheMap.get(loggerCache.name());
            return storeCache != null;
        }
        return false;
    }

    // 定时检查任务
    private class ScheduledCheckTask implements Runnable {
        @Override
        public void run() {
            // An empty currentCache is left in place, so idle periods create no new files.
            if (currentCache != null && currentCache.getSize() > 0) {
                LoggerCache oldCache = currentCache;
                // The old cache stays in cacheMap until its upload ends; only currentCache moves
                // on to the new file.
                currentCache = createNextCache(); // 创建下一个缓存
                addCache(currentCache); // 添加新的缓存
                postRetry(oldCache); // 上传旧缓存（允许重试）
                trimCacheFiles(); // 清理缓存文件
            }
        }
    }

    // 上传任务的实现
    private class UploadTask implements Runnable, UploadCallback {
        private LoggerCache cache; // 日志缓存
        /**
         * Raised after each upload call; scheduleRetry uses it both for the limit check and as the
         * delay multiplier.
         */
        private int attempt = 0; // 上传尝试次数
        private boolean retryable = false; // 是否可重试
        private String content; // 上传的内容

        // 构造函数
        public UploadTask(LoggerCache cache) {
            this.cache = cache;
        }

        // 构造函数，带重试选项
        public UploadTask(LoggerCache cache, boolean retryable) {
            this.cache = cache;
            this.retryable = retryable;
        }

        // 获取要上传的内容
        private String getContent() {
            // Built once and kept, so every retry sends the same text, one message per line, each
            // ending with a newline.
            if (this.content == null) {
                List<LogMessage> logs = this.cache.getLogs();
                StringBuffer buffer = new StringBuffer();
                for (LogMessage localLogMessage : logs) {
                    buffer.append(localLogMessage.getLogMessageContent());
                    buffer.append("\n");
                }
                this.content = buffer.toString();
            }
            LoggerProvider.getLogger().logValue("UploadService", "UploadTask.getContent {}", this.content);
            return this.content;
        }

        // 判断日志数量是否足够
        private boolean isEnoughLogs() {
            // True only when the cache holds strictly more messages than minLogCount; the flag is
            // passed to the uploader unchanged.
            return this.cache.getSize() > minLogCount;
        }

        // 调度重试
        private void scheduleRetry() {
            // The attempt value read here is the one at callback time; attempt 2 with a 5000 ms
            // interval, for example, posts this same task again after 10000 ms. Past
            // maxRetryCount, or when not retryable, the cache only leaves the map and its file
            // stays on disk.
            if (this.retryable && this.attempt <= maxRetryCount) {
                retryCount++;
                // 重试延迟随尝试次数线性增加
                long delayMillis = this.attempt * retryIntervalMillis;
                scheduler.postDelayed(this, delayMillis);
            } else {
                removeCache(this.cache);
            }
        }

        @Override
        public void onFailure(Exception exception) {
            LoggerProvider.getLogger().logValues("UploadService", "UploadTask.onFailure={},failureCount={},recount={}", successCount, failureCount, retryCount, exception); // 记录失败信息

            // Only these two exception types can lead to a retry; any other failure gives up at
            // once.
            if (exception instanceof LogUploadException || exception instanceof TimeoutException) {
                scheduleRetry(); // 调度重试
            } else {
                removeCache(this.cache);
            }
            failureCount++;
        }

        @Override
        public void onSuccess() {
            // The file is deleted before the entry is removed, so a later sweep neither finds the
            // file nor sees its name as in use.
            cache.delete();
            removeCache(this.cache);
            successCount++;
            LoggerProvider.getLogger().logValues("UploadService", "UploadTask.onSuccess():successCount={},failureCount={},recount={}", successCount, failureCount, retryCount);
        }

        @Override
        public void run() {
            LoggerProvider.getLogger().d("UploadService", "UploadTask.run()");
            uploadClient.upload(appId, this.isEnoughLogs(), this.getContent(), this);
            // Counted after the call returns, so the count covers every upload this task has
            // started.
            attempt++;
        }
    }
}
