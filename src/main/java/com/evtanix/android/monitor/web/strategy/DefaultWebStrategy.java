/*
 * Holds the web monitoring settings and answers the WebStrategy queries from them, with defaults
 * set in the constructor and overridden through chained setters that return this. Setters that
 * take an Integer fall back to the constructor default on null instead of keeping the current
 * value. The aggregator size, aggregator time and slow-load getters raise values below a floor up
 * to that floor, and the two aggregator getters also write the raised value back. The open switch
 * comes from the constructor and can be flipped later through changeSwitch.
 */
package com.evtanix.android.monitor.web.strategy;

public final class DefaultWebStrategy implements WebStrategy {
    @Override
    public int getDetectDelayMs() {
        return detectDelayMs;
    }

    @Override
    public int aggregatorSizeThreshold() {
        // Raises sizes below 100 to 100 and stores the result, so setAggregatorSize(40) reads back
        // as 100 and the field itself holds 100 after this call.
        aggregatorSize = aggregatorSize < 100 ? 100 : aggregatorSize;
        return aggregatorSize;
    }

    @Override
    public int aggregatorTimeThreshold() {
        // Same floor pattern at 60000 ms: a setting of 30000 is stored back and returned as 60000,
        // while the default 600000 passes unchanged.
        aggregatorTimeMs = aggregatorTimeMs < 1000 * 60 ? 1000 * 60 : aggregatorTimeMs;
        return aggregatorTimeMs;
    }

    @Override
    public int monitorInterval() {
        // Returns 0 whatever the setters have stored.
        return 0;
    }

    @Override
    public int getJsMinCount() {
        return jsMinCount;
    }

    @Override
    public int getJamCount() {
        return jamCount;
    }

    @Override
    public double getSuccessRate() {
        // successRate holds a whole percent, so the default 95 is returned as 95 / 100.0 = 0.95.
        float rate = successRate;
        return rate * 1.0f / 100.0;
    }

    @Override
    public int getSlowLoadThresholdMs() {
        // The 3000 ms floor applies on read only, so setSlowLoadThresholdMs(1000) reads as 3000
        // while the field keeps 1000.
        return slowLoadThresholdMs < 3000 ? 3000 : slowLoadThresholdMs;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    private int aggregatorSize;

    public final DefaultWebStrategy setAggregatorSize(int i) {
        aggregatorSize = i;
        return this;
    }

    private int aggregatorTimeMs;

    public final DefaultWebStrategy setAggregatorTimeMs(int i) {
        aggregatorTimeMs = i;
        return this;
    }

    private int detectDelayMs;
    private int jamCount;
    private boolean jamMonitor;

    @Override
    public boolean isJamMonitor() {
        return jamMonitor;
    }

    private int jsMinCount;

    private boolean monitorAbnormal;

    @Override
    public boolean isMonitorAbnormal() {
        return monitorAbnormal;
    }

    private boolean monitorPerformance;

    @Override
    public boolean isMonitorPerformance() {
        return monitorPerformance;
    }

    private boolean open;

    @Override
    public boolean isOpen() {
        return open;
    }

    private int slowLoadThresholdMs;
    private int successRate;

    /**
     * z sets the initial open switch; jamMonitor, monitorAbnormal and monitorPerformance start
     * false until their setters run.
     */
    public DefaultWebStrategy(boolean z) {
        aggregatorTimeMs = 10 * 60 * 1000;
        aggregatorSize = 100;
        successRate = 95;
        detectDelayMs = 3 * 1000;
        slowLoadThresholdMs = 5 * 1000;
        jsMinCount = 2;
        jamCount = 2;
        open = z;
    }

    @Override
    public void changeSwitch(boolean z) {
        open = z;
    }

    public final DefaultWebStrategy setSlowLoadThresholdMs(Integer num) {
        // A null argument restores the 5000 ms default rather than leaving the current value in
        // place.
        slowLoadThresholdMs = num != null ? num : 5 * 1000;
        return this;
    }

    public final DefaultWebStrategy setJamMonitor(boolean z) {
        jamMonitor = z;
        return this;
    }

    public final DefaultWebStrategy setMonitorAbnormal(boolean z) {
        monitorAbnormal = z;
        return this;
    }

    public final DefaultWebStrategy setMonitorPerformance(boolean z) {
        monitorPerformance = z;
        return this;
    }

    public final DefaultWebStrategy setJamCount(Integer num) {
        jamCount = num != null ? num : 2;
        return this;
    }

    public final DefaultWebStrategy setJsMinCount(Integer num) {
        jsMinCount = num != null ? num : 2;
        return this;
    }

    public final DefaultWebStrategy setDetectDelayMs(Integer num) {
        detectDelayMs = num != null ? num : 3 * 1000;
        return this;
    }

    public final DefaultWebStrategy setSuccessRate(Integer num) {
        successRate = num != null ? num : 95;
        return this;
    }
}
