/*
 * Adds switches for slow and failed request monitoring and a slow threshold on top of
 * AggregatorConfig; DefaultImpls supplies a monitor interval of 0.
 */
package com.evtanix.android.monitor.http.strategy;

import d.g.a.a.strategy.AggregatorConfig;

public interface HttpConfig extends AggregatorConfig {

    boolean isMonitorSlowRequest();

    boolean isMonitorFailRequest();

    int getSlowThreshold();

    final class DefaultImpls {
        public static int monitorInterval(HttpConfig $this) {
            return 0;
        }
    }
}
