/*
 * In-memory HTTP monitor config with fixed defaults, changed through chained or plain setters and
 * read through the HttpConfig and aggregator interface methods. A single enabled flag backs both
 * isOpen and isEnabled, and both setEnabled and changeSwitch write it, so either path turns
 * monitoring on or off. monitorInterval always returns 0, taken from HttpConfig.DefaultImpls.
 */
package com.evtanix.android.monitor.http.strategy;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HttpStrategyConfig implements HttpConfig {

    public HttpStrategyConfig(boolean enabled) {
        this.enabled = enabled;
        // Both monitor flags start true, and this slow threshold equals the 3000 fallback in
        // HttpStrategyBean.
        this.slowThreshold = 3000;
        this.aggregatorTime = 600000;
        this.aggregatorSize = 500;
        this.monitorSlowRequest = true;
        this.monitorFailRequest = true;
    }

    public /* synthetic */ HttpStrategyConfig(boolean enabled, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask replaces enabled with false; the marker is ignored.
        this((mask & 1) != 0 ? false : enabled);
    }

    public HttpStrategyConfig() {
        // Produces a disabled config with all of the other constructor defaults.
        this(false, 1, null);
    }

    public void setMonitorFailRequest(boolean monitorFailRequest) {
        this.monitorFailRequest = monitorFailRequest;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMonitorSlowRequest(boolean monitorSlowRequest) {
        this.monitorSlowRequest = monitorSlowRequest;
    }

    /**
     * Returns this, as setAggregatorTime and setAggregatorSize also do, so the three calls can be
     * chained; the boolean setters return void.
     */
    public HttpStrategyConfig setSlowThreshold(int slowThreshold) {
        this.slowThreshold = slowThreshold;
        return this;
    }

    private int slowThreshold;
    private int aggregatorTime;
    private int aggregatorSize;
    private boolean monitorSlowRequest;
    private boolean monitorFailRequest;
    private boolean enabled;


    public static final Companion Companion = new Companion(null);


    @Override
    public int getSlowThreshold() {
        return this.slowThreshold;
    }

    @Override
    public int aggregatorTimeThreshold() {
        return this.aggregatorTime;
    }

    @Override
    public int aggregatorSizeThreshold() {
        return this.aggregatorSize;
    }

    @Override
    public boolean isOpen() {
        return this.enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean isMonitorSlowRequest() {
        return this.monitorSlowRequest;
    }

    @Override
    public boolean isMonitorFailRequest() {
        return this.monitorFailRequest;
    }

    public HttpStrategyConfig setAggregatorTime(int t) {
        this.aggregatorTime = t;
        return this;
    }

    public HttpStrategyConfig setAggregatorSize(int s) {
        this.aggregatorSize = s;
        return this;
    }

    @Override
    public void changeSwitch(boolean open) {
        // Writes the same field as setEnabled, so the last of the two calls wins.
        this.enabled = open;
    }

    @Override
    public int monitorInterval() {
        return HttpConfig.DefaultImpls.monitorInterval(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
