/*
 * Abstract AggregatorConfig base in which changeSwitch does nothing and the size threshold, time
 * threshold and monitor interval all return 0; subclasses supply the remaining members.
 */
package com.evtanix.android.monitor.online.strategy;

import d.g.a.a.strategy.AggregatorConfig;

public abstract class DefaultOnlineStrategy implements AggregatorConfig {
    @Override
    public void changeSwitch(boolean switchOpen) {

    }
    @Override
    public int aggregatorSizeThreshold() {
        return 0;
    }

    @Override
    public int aggregatorTimeThreshold() {
        return 0;
    }

    @Override
    public int monitorInterval() {
        return 0;
    }
}
