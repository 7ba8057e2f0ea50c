/*
 * Holds mutable upload settings: an on/off flag, a payload byte array, batch size, flush interval
 * in seconds, retry count and several identifying strings. Every field starts with a default, so a
 * new instance can be read before any setter runs; the strings start empty and the payload starts
 * as a zero-length array. The setters for the reference fields reject null through Intrinsics, so
 * their getters never return null. The int setters accept any value, including zero or negatives.
 * The payload array is stored and returned by reference, so a caller that edits it changes this
 * config's payload.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class UploadConfig {
    /**
     * Starts false by Java's field default; only setEnabled changes it.
     */
    private boolean enabled;

    public final byte[] getPayload() {
        return this.payload;
    }

    public final int getMaxBatchSize() {
        return this.maxBatchSize;
    }

    public final int getFlushIntervalSeconds() {
        return this.flushIntervalSeconds;
    }

    public final String getUserAgent() {
        return this.userAgent;
    }

    public final int getMaxRetries() {
        return this.maxRetries;
    }

    public final String getChannel() {
        return this.channel;
    }

    private String deviceId = "";
    private String userAgent = "";
    private String channel = "";
    private byte[] payload = new byte[0];
    /**
     * The defaults are batches of 10, a 5-second flush interval and 1 retry, and no setter bounds
     * them.
     */
    private int maxBatchSize = 10;
    private int flushIntervalSeconds = 5;
    private int maxRetries = 1;
    private String cacheDir = "";

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getCacheDir() {
        return this.cacheDir;
    }

    public final void setPayload(byte[] payload) {
        Intrinsics.checkParameterIsNotNull(payload, "<set-?>");
        this.payload = payload;
    }

    public final void setMaxBatchSize(int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }

    public final void setFlushIntervalSeconds(int flushIntervalSeconds) {
        this.flushIntervalSeconds = flushIntervalSeconds;
    }

    public final void setUserAgent(String userAgent) {
        Intrinsics.checkParameterIsNotNull(userAgent, "<set-?>");
        this.userAgent = userAgent;
    }

    public final void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public final void setChannel(String channel) {
        Intrinsics.checkParameterIsNotNull(channel, "<set-?>");
        this.channel = channel;
    }

    public final void setDeviceId(String deviceId) {
        Intrinsics.checkParameterIsNotNull(deviceId, "<set-?>");
        this.deviceId = deviceId;
    }

    public final void setCacheDir(String cacheDir) {
        Intrinsics.checkParameterIsNotNull(cacheDir, "<set-?>");
        this.cacheDir = cacheDir;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
