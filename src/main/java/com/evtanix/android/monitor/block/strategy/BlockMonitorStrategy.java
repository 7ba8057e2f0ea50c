/*
 * Block-detection configuration whose fields map to JSON keys such as "lag_threshold" and
 * "detect_interval" through Gson's @SerializedName; values are in seconds as floats, and the
 * getters turn them into milliseconds, some with floors. getBlockThreshold picks one of four
 * tiered thresholds by total device memory when a four-element level array is set, and otherwise
 * uses the single threshold. isRecordStack adds a random sampling gate on top of the record flag,
 * and isOverBlockSize compares the shared BlockCounter count with the per-block cap. The open flag
 * starts false and is changed through changeSwitch or setOpenStatus.
 */
package com.evtanix.android.monitor.block.strategy;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.evtanix.android.monitor.strategy.bean.StrategyConfigBean;

import block.count.BlockCounter;
import monitor.util.MemoryStats;
import monitor.util.SafeRandom;

/**
 * 卡顿检测策略
 */
@SuppressWarnings("MagicNumber")
@Keep
public final class BlockMonitorStrategy extends StrategyConfigBean implements BlockStrategy {

    //卡顿检测轮询时间
    private static final float DEFAULT_BLOCK_MONITOR_INTERVAL = 2.0f;
    //卡顿时间阈值
    private static final float DEFAULT_BLOCK_THRESHOLD = 1.0f;
    //单次卡顿默认最多记录次数
    private static final int DEFAULT_BLOCK_MONITOR_COUNT = 8;
    //堆栈采样最小时间间隔
    private static final float MIN_RECORD_STACK_INTERVAL = 0.3f;
    /**
     * Memory tiers in gigabytes: at least 16 picks level 0, at least 8 level 1, at least 4 level
     * 2, anything lower level 3.
     */
    private static final int MEMORY_LOW = 4;
    private static final int MEMORY_NORMAL = 8;
    private static final int MEMORY_HIGH = 16;

    /**
     * Multiplier from seconds to milliseconds for every float interval and threshold.
     */
    private static final int MILLISECONDS = 1000;
    /**
     * Divisor for the total memory times page size product; 1024 * 1024 * 1024 bytes per gigabyte.
     */
    private static final int GIGABYTE = 1024 * 1024 * 1024;

    /**
     * Floors used by the two aggregator getters; a configured 50 becomes 100 and 30000 becomes
     * 60000.
     */
    private static final int MIN_AGGREGATOR_SIZE = 100;
    private static final int MIN_AGGREGATOR_INTERVAL = 60000;

    /**
     * 是否开启卡顿检测，默认为不开启
     */
    private boolean mOpenStatus;
    /**
     * 是否录制卡顿堆栈
     */
    @SerializedName("is_record_stack")
    private boolean mRecordStack;

    /**
     * 记录卡顿堆栈采样比例
     */
    @SerializedName("stack_collect_rate")
    private int mRecordStackSampling = 10;

    /**
     * 堆栈采样间隔
     */
    @SerializedName("collect_stack_interval")
    private float mRecordStackInterval = MIN_RECORD_STACK_INTERVAL;

    /**
     * 卡顿阈值
     */
    @SerializedName("lag_threshold")
    private float mBlockThreshold = DEFAULT_BLOCK_THRESHOLD;

    /**
     * 分级卡顿阈值
     */
    @SerializedName("lag_threshold_level")
    private Float[] mBlockThresholdLevels;

    /**
     * 卡顿检测间隔
     */
    @SerializedName("detect_interval")
    private float mBlockMonitorInterval = DEFAULT_BLOCK_MONITOR_INTERVAL;

    /**
     * 单次卡顿最多记录卡顿数量
     */
    @SerializedName("max_record_times")
    private int mMaxDetectCount = DEFAULT_BLOCK_MONITOR_COUNT;

    /**
     * 是否开启卡顿检测
     */
    @Override
    public boolean isOpen() {
        return mOpenStatus;
    }

    /**
     * 策略更改
     * @param openStatus 是否开启
     */
    @Override
    public void changeSwitch(boolean openStatus) {
        mOpenStatus = openStatus;
    }

    @Override
    public int aggregatorSizeThreshold() {
        // A configured size below 100 is raised to 100; for example 40 gives 100, while 250 is
        // kept.
        return getAggregatorThreshold() < MIN_AGGREGATOR_SIZE ? MIN_AGGREGATOR_SIZE : getAggregatorThreshold();
    }

    @Override
    public int aggregatorTimeThreshold() {
        // Same floor rule for time, with 60000 as the minimum.
        return getAggregatorInterval() < MIN_AGGREGATOR_INTERVAL ? MIN_AGGREGATOR_INTERVAL : getAggregatorInterval();
    }

    /**
     * 是否记录卡顿堆栈
     */
    @Override
    public boolean isRecordStack() {
        // With recording off this returns false without drawing a random number.
        if (!mRecordStack) {
            return false;
        }
        //采样比例不在 1~999 之间时全采，不进行随机
        if (1 <= mRecordStackSampling && 999 >= mRecordStackSampling) {
            //按采样比例随机决定是否记录
            return SafeRandom.nextRandomInt() <= mRecordStackSampling;
        }
        // Reached for rates of 0, negatives or 1000 and above, which record on every call; with
        // the default rate of 10, recording happens only when SafeRandom.nextRandomInt() returns
        // 10 or less.
        return true;
    }

    @Override
    public int monitorInterval() {
        // Passes the base gather interval through unchanged, with no floor.
        return getGatherInterval();
    }

    @Override
    public long getBlockThreshold() {
        float threshold;
        // Tiered levels apply only when the array is non-null and has exactly four entries; any
        // other length falls back to mBlockThreshold.
        if (mBlockThresholdLevels != null && mBlockThresholdLevels.length == 4) {
            // Page count times page size gives bytes, and integer division truncates to whole
            // gigabytes; for example 2,000,000 pages of 4096 bytes is 8,192,000,000 bytes, which
            // truncates to 7 and selects level 2.
            long menSize = MemoryStats.getTotalMemory() * MemoryStats.getPageSize() / GIGABYTE;
            if (menSize >= MEMORY_HIGH) {
                threshold = mBlockThresholdLevels[0];
            } else if (menSize >= MEMORY_NORMAL) {
                threshold = mBlockThresholdLevels[1];
            } else if (menSize >= MEMORY_LOW) {
                threshold = mBlockThresholdLevels[2];
            } else {
                threshold = mBlockThresholdLevels[3];
            }
        } else {
            threshold = mBlockThreshold;
        }
        // Fractional milliseconds are cut off: the default 1.0 gives 1000 and 0.75 gives 750.
        return (long) (threshold * MILLISECONDS);
    }

    @Override
    public boolean isOverBlockSize() {
        // With the default cap of 8, this turns true once the shared counter reaches 8.
        return BlockCounter.instance.getCount() >= mMaxDetectCount;
    }

    @Override
    public long getStackInterval() {
        // Intervals at or below 0.3 s are clamped to 300 ms; 0.1 gives 300 and 0.5 gives 500.
        if (mRecordStackInterval <= MIN_RECORD_STACK_INTERVAL) {
            return (long) (MIN_RECORD_STACK_INTERVAL * MILLISECONDS);
        } else {
            return (long) (mRecordStackInterval * MILLISECONDS);
        }
    }

    @Override
    public int getDetectCount() {
        // Returns the same cap isOverBlockSize compares against, without clamping.
        return mMaxDetectCount;
    }

    @Override
    public long getDetectInterval() {
        // The default 2.0 s gives 2000 ms; unlike getStackInterval, no lower bound is applied.
        return (long) (mBlockMonitorInterval * MILLISECONDS);
    }

    public final void setOpenStatus(boolean openStatus) {
        // Has the same effect as changeSwitch.
        this.mOpenStatus = openStatus;
    }

}
