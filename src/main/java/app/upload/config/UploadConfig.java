/*
 * Carries the upload settings for one log level: batching, interval, retries, timeout, exception
 * path, record limit, expiry, a channel string and an optional device id. The level decides which
 * sink UploadFactory builds. Each upload's params read the device id later, so setting it after
 * creation still takes effect.
 */
package app.upload.config;

import app.baseinfo.MonitorInit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UploadConfig {

    public static final Companion Companion = new Companion(null);

    private int  logLevel;
    private int  batchSize;
    private int  intervalMs;
    private int  retryCount;
    private long timeoutMs;
    private String channel;
    private String exceptionPath;
    private int    maxRecords;
    private long   expireTime;
    /**
     * Stays null until setDeviceId is called; FactoryUploadParams hands it out as is.
     */
    private String deviceId;

    /**
     * Defaults are 100 per batch, a 60,000 ms (one minute) interval, 3 retries, a 5,000 ms
     * timeout, 10 records and a one-day (86,400,000 ms) expiry.
     */
    public UploadConfig(int logLevel) {
        this.logLevel = logLevel;
        this.batchSize = 100;
        this.intervalMs = 60000;
        this.retryCount = 3;
        this.timeoutMs = 5000L;
        this.exceptionPath = "/hx-monitor/exception-log";
        this.maxRecords = 10;
        this.expireTime = 24L * 60L * 60L * 1000L;
        String baseInfo = MonitorInit.getBaseInfoJson();
        // Falls back to an empty string when no base info JSON is available. Because setChannel
        // also rejects null, getChannel never returns null.
        this.channel = baseInfo != null ? baseInfo : "";
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final void setDeviceId(String  deviceId) {
        this.deviceId = deviceId;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final int getMaxRecords() {
        return this.maxRecords;
    }

    public final String getExceptionPath() {
        return this.exceptionPath;
    }

    public final void setExceptionPath(String  exceptionPath) {
        Intrinsics.checkParameterIsNotNull(exceptionPath,"<set-?>");
        this.exceptionPath = exceptionPath;
    }

    public final long getTimeoutMs() {
        return this.timeoutMs;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final int getIntervalMs() {
        return this.intervalMs;
    }

    public final int getLogLevel() {
        return this.logLevel;
    }

    public final void setLogLevel(int  logLevel) {
        this.logLevel = logLevel;
    }

    public final int getBatchSize() {
        return this.batchSize;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final void setChannel(String  channel) {
        Intrinsics.checkParameterIsNotNull(channel,"<set-?>");
        this.channel = channel;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
