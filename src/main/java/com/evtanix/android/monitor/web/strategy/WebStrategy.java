/*
 * Extends AggregatorConfig with web monitoring settings: a detect delay, two counts, a success
 * rate, a slow-load threshold and three feature flags.
 */
package com.evtanix.android.monitor.web.strategy;

import d.g.a.a.strategy.AggregatorConfig;

public interface WebStrategy extends AggregatorConfig {
    int getDetectDelayMs();

    int getJsMinCount();

    int getJamCount();

    double getSuccessRate();

    int getSlowLoadThresholdMs();

    boolean isJamMonitor();

    boolean isMonitorAbnormal();

    boolean isMonitorPerformance();
}
