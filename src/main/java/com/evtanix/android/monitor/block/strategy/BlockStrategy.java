/*
 * Block-detection settings layered on the aggregator config: thresholds and intervals in
 * milliseconds, a detection cap and a per-call stack-recording decision.
 */
package com.evtanix.android.monitor.block.strategy;

import d.g.a.a.strategy.AggregatorConfig;

public interface BlockStrategy extends AggregatorConfig {
    long getBlockThreshold();

    boolean isOverBlockSize();

    long getStackInterval();

    int getDetectCount();

    long getDetectInterval();

    boolean isRecordStack();
}
