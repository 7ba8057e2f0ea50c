/*
 * Holds the settings of the log pipeline: the upload server and app ID, the local cache folder,
 * batch and cache limits, retention, upload interval and retry behaviour. It is a plain mutable
 * holder that other code reads through getters. The setters store whatever they are given, with no
 * range or null checks, so a zero or negative batch size or interval reaches its readers
 * unchanged.
 */
package config;

/**
 * @desc 日志配置参数
 */
public class LogConfig {
    // 项目名称
    private String projectName;

    // URL地址
    private String serverUrl;
    // 应用ID
    private String appId;

    // folder of the cached log files
    private String logDir;
    // 上传批量
    private int uploadBatchSize = 100;

    // 本地缓存最大日志条数
    private int cacheMaxCount = 100;
    // 日志在缓存中保存时长（毫秒） 2天
    private long logRetentionMillis = 2 * 24 * 60 * 60 * 1000;
    // 上传间隔毫秒数  1分钟
    private long uploadIntervalMillis = 1 * 60 * 1000;

    // 最多重试次数
    private int maxRetryCount = 10;

    // 上传失败次数阈值 默认3次
    private int failureThreshold = 3;
    // 重试时间间隔毫秒数 1秒
    private long retryIntervalMillis = 1000;

    public String getServerUrl() {
        return serverUrl;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Defaults to 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which is two days. The product is
     * computed in int arithmetic and fits well below Integer.MAX_VALUE before it is widened to
     * long.
     */
    public long getLogRetentionMillis() {
        return logRetentionMillis;
    }

    public int getCacheMaxCount() {
        return cacheMaxCount;
    }

    public int getUploadBatchSize() {
        return uploadBatchSize;
    }

    public int getFailureThreshold() {
        return failureThreshold;
    }

    /**
     * Defaults to 1,000 ms, while the upload interval defaults to 60,000 ms, which is one minute.
     */
    public long getRetryIntervalMillis() {
        return retryIntervalMillis;
    }

    public String getProjectName() {
        return projectName;
    }

    public long getUploadIntervalMillis() {
        return uploadIntervalMillis;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCacheMaxCount(int cacheMaxCount) {
        this.cacheMaxCount = cacheMaxCount;
    }

    public void setUploadBatchSize(int uploadBatchSize) {
        this.uploadBatchSize = uploadBatchSize;
    }

    public void setFailureThreshold(int failureThreshold) {
        this.failureThreshold = failureThreshold;
    }

    public void setRetryIntervalMillis(long retryIntervalMillis) {
        this.retryIntervalMillis = retryIntervalMillis;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setUploadIntervalMillis(long uploadIntervalMillis) {
        this.uploadIntervalMillis = uploadIntervalMillis;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * logDir starts null and, unlike the numeric settings, has no default.
     */
    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }
}
