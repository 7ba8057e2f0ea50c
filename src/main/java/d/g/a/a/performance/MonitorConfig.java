/*
 * Holds one plugin's sampling and aggregation settings, built by
 * PerformanceMonitor2.createAggregatorConfig from a strategy entry. Setters store any value. Each
 * getter raises a value below its floor to that floor and keeps the raised value, so a setter
 * value is checked only on the next read.
 */
package d.g.a.a.performance;

import d.g.a.a.strategy.AggregatorConfig;

public class MonitorConfig implements AggregatorConfig {

    /**
     * Defaults: a sampling delay of 10 * 1000, and a push after 10 minutes in milliseconds or
     * after 100 samples.
     */
    private int monitorInterval = 10 * 1000;

    private int aggregatorTimeThreshold = 10 * 60 * 1000;

    private int aggregatorSizeThreshold = 100;

    private boolean enabled;

    public MonitorConfig(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int aggregatorSizeThreshold() {
        // Example: a strategy size threshold of 20 is read back as 100.
        if (aggregatorSizeThreshold < 100) {
            aggregatorSizeThreshold = 100;
        }
        return aggregatorSizeThreshold;
    }

    @Override
    public int aggregatorTimeThreshold() {
        if (aggregatorTimeThreshold < 60 * 1000) {
            aggregatorTimeThreshold = 60 * 1000;
        }
        return aggregatorTimeThreshold;
    }

    @Override
    public void changeSwitch(boolean enable) {
        enabled = enable;
    }

    public MonitorConfig setAggregatorTimeThreshold(int aggregatorTimeThreshold) {
        this.aggregatorTimeThreshold = aggregatorTimeThreshold;
        return this;
    }

    public MonitorConfig setAggregatorSizeThreshold(int aggregatorSizeThreshold) {
        this.aggregatorSizeThreshold = aggregatorSizeThreshold;
        return this;
    }

    public MonitorConfig setMonitorInterval(int monitorInterval) {
        this.monitorInterval = monitorInterval;
        return this;
    }

    @Override
    public boolean isOpen() {
        return enabled;
    }

    @Override
    public int monitorInterval() {
        // Example: setMonitorInterval(2000) reads back as 5000, the floor.
        if (monitorInterval < 5 * 1000) {
            monitorInterval = 5 * 1000;
        }
        return monitorInterval;
    }
}
