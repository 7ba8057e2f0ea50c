/*
 * Holds two process-wide sinks in static fields: one for exceptions and one for performance data.
 * createExceptionConfig and createPerformanceConfig build the upload configs with their cache
 * directories. init then stamps log levels and the device channel onto those configs and wraps
 * each one in a DelegatingLogger that starts disabled. The getters return null until init has run,
 * and a second init replaces both sinks.
 */
package d.g.a.a.logger;

import android.app.Application;
import android.content.Context;

import log.cache.LogMessage;
import app.upload.config.UploadConfig;
import monitor.util.DeviceInfo;
import monitor.platform.PlatformInfo;

import java.io.File;

public final class LoggerRegistry {

    public static final LoggerRegistry INSTANCE = new LoggerRegistry();

    private static LogSink<LogMessage> mainLogger; // 异常上传
    private static LogSink<LogMessage> metricLogger; //性能/数据上传

    private LoggerRegistry() {
    }

    /**
     * Prefers the external cache directory. It falls back to the internal files directory when the
     * external one is null or looking it up throws; the fallback itself is not guarded.
     */
    private String getCacheDir(Context context) {
        String cachePath = null;
        try {
            File externalCacheDir = context.getExternalCacheDir();
            cachePath = externalCacheDir != null ? externalCacheDir.getAbsolutePath() : null;
            if (cachePath == null) {
                File cacheDir = context.getFilesDir();
                cachePath = cacheDir.getAbsolutePath();
            }
        } catch (Exception e) {
            File cacheDir = context.getFilesDir();
            cachePath = cacheDir.getAbsolutePath();
        }
        return cachePath;
    }


    public UploadConfig createExceptionConfig(Application application, String appId) {
        UploadConfig exceptionLoggerConfig = new UploadConfig(1);
        exceptionLoggerConfig.setDeviceId(appId);
        // Exception logs always go under internal storage, while performance logs may land in the
        // external cache.
        final File cacheDir = application.getFilesDir();

        exceptionLoggerConfig.setExceptionPath(cacheDir.getAbsolutePath() + "/hx-monitor/exception-log");
        return exceptionLoggerConfig;
    }

    public UploadConfig createPerformanceConfig(Application application, String appId) {
        UploadConfig performanceLoggerConfig = new UploadConfig(2);
        performanceLoggerConfig.setDeviceId(appId);
        performanceLoggerConfig.setExceptionPath(getCacheDir(application) + "/hx-monitor/performance-log");
        return performanceLoggerConfig;
    }

    public LogSink<LogMessage> getMainLogger() {
        return mainLogger;
    }

    public LogSink<LogMessage> getMetricLogger() {
        return metricLogger;
    }

    public void init(UploadConfig config, UploadConfig metricConfig, PlatformInfo userConfig) {
        config.setLogLevel(1);  //异常
        metricConfig.setLogLevel(2);   //性能

        String channel = DeviceInfo.INSTANCE.getChannel();
        // The channel is copied only when known; otherwise each config keeps whatever channel it
        // already had.
        if (channel != null) {
            config.setChannel(channel);
            metricConfig.setChannel(channel);

        }
        mainLogger = new DelegatingLogger<>(config, userConfig);
        // Both sinks are created switched off.
        if (mainLogger != null) mainLogger.setEnabled(false);
        metricLogger = new DelegatingLogger<>(metricConfig, userConfig);
        if (metricLogger != null) metricLogger.setEnabled(false);
    }

}
