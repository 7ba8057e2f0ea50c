/*
 * Gson-mapped collection strategy holding the aggregation count and time limits, the gather
 * interval, and a sampling rate that decides whether collection opens.
 */
package com.evtanix.android.monitor.strategy.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import monitor.util.SafeRandom;

/**
 * 策略配置Bean类
 */

@Keep
public class StrategyConfigBean {
    @SerializedName("aggre_count")
    private int aggregatorThreshold;

    // 聚合上报时间边界，单位 s
    @SerializedName("aggre_time")
    private int aggregatorInterval;

    // 收集任务时间间隔，单位 s
    @SerializedName("interval")
    private int gatherInterval;

    @SerializedName("sampling_rate")
    private int samplingRate = 1000;

    protected static final int MILLION = 1000;

    public int getAggregatorInterval() {
        // Converts seconds to milliseconds, so an aggre_time of 30 yields 30000.
        return aggregatorInterval * 1000;
    }

    public int getAggregatorThreshold() {
        return aggregatorThreshold;
    }

    public int getGatherInterval() {
        return gatherInterval * 1000;
    }

    public boolean isOpenByRandom() {
        // Rates of 1000 or more open outright, and so do rates of 0 or below; only rates from 1 to
        // 999 are sampled. For example, a rate of 250 opens when the draw is at most 250.
        return samplingRate >= MILLION || samplingRate <= 0 || SafeRandom.nextRandomInt() <= samplingRate;
    }
}
