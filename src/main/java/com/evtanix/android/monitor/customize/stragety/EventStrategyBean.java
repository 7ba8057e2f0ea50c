/*
 * Per-event switch plus aggregator settings; isOpen requires a stored status of 1 and a random
 * result that is computed once and then cached.
 */
package com.evtanix.android.monitor.customize.stragety;

import androidx.annotation.Keep;

import com.evtanix.android.monitor.strategy.bean.StrategyConfigBean;

import d.g.a.a.strategy.AggregatorConfig;

@Keep
public final class EventStrategyBean extends StrategyConfigBean implements AggregatorConfig {
    private boolean hasCalculate;
    private boolean openResult;
    private int openStatus;

    @Override
    public boolean isOpen() {
        // isOpenByRandom runs only on the first isOpen call; later calls reuse openResult, so the
        // outcome stays fixed unless changeSwitch replaces it.
        if (!hasCalculate) {
            openResult = isOpenByRandom();
            hasCalculate = true;
        }
        // Both parts must hold, so a status of 1 with a losing draw still gives false.
        return openStatus == 1 && openResult;
    }

    @Override
    public void changeSwitch(boolean status) {
        // hasCalculate is left as is, so if isOpen has not run yet, its first call still
        // overwrites openResult with a random draw.
        openResult = status;
        openStatus = status ? 1 : 0;
    }

    @Override
    public int aggregatorSizeThreshold() {
        // Aggregator values pass through without the floors that the block strategy applies.
        return getAggregatorThreshold();
    }

    @Override
    public int aggregatorTimeThreshold() {
        return getAggregatorInterval();
    }

    @Override
    public int monitorInterval() {
        return getGatherInterval();
    }
}
