/*
 * Samples CPU use rate, memory amount and memory use rate, and aggregates them into three
 * histograms that are pushed to the metric logger. start runs onStart, which schedules a
 * SamplingTask on the handler. Each sample returns as a message to handleMessage, which records
 * the in-range values, adapts the sampling delay to CPU load and pushes when the time or count
 * threshold is reached. Going to the background stops sampling and flushes what was gathered.
 * initMetrics must run first, and PluginBase.init calls it only for a supported plugin; until then
 * handleMessage and pushHistograms do nothing.
 */
package d.g.a.a.performance;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.evtanix.android.monitor.aggregator.histogram.HistogramAggregation;
import com.evtanix.android.monitor.aggregator.histogram.HistogramAggregationBuilder;
import com.evtanix.android.monitor.performance.bean.PerformanceBean;
import com.evtanix.android.monitor.strategy.bean.StrategyConfigBean;
import com.evtanix.android.monitor.strategy.bean.StrategyConfigListBean;
import com.evtanix.android.monitor.uploads.buffer.message.MonitorMappedLogMessage;

import log.cache.LogMessage;
import d.g.a.a.logger.LogSink;
import d.g.a.a.logger.LoggerRegistry;
import d.g.a.a.plugin.PluginBase;
import d.g.a.a.strategy.AggregatorConfig;
import monitor.util.JsonUtils;
import monitor.util.MonitorLog;
import monitor.util.thread.ScheduledHandler;
import monitor.util.thread.ThreadManager;

public class PerformanceMonitor2 extends PluginBase implements Handler.Callback {
    private static final String TAG = "Monitor.Performance";

    /**
     * Equals 100, the what value that SamplingTask sends.
     */
    private static final int MSG_SYSTEM_DATA = 0x64;

    private static final int threadHigh = 80;

    private static final int threadLow = 40;

    private HistogramAggregation cpuHistogram;

    private HistogramAggregation memoryRateHistogram;

    private HistogramAggregation memoryHistogram;

    private HistogramConfig histogramConfig;


    private SamplingTask samplingTask;

    /**
     * Set when a sample exceeds threadHigh. Cleared once CPU drops below threadLow, which also
     * restores the configured interval.
     */
    private boolean highLoad = false;

    /**
     * Current sampling delay. It starts at the config's monitorInterval and doubles under high
     * CPU.
     */
    private long interval;

    /**
     * Start of the current aggregation window, set at construction and on every push attempt.
     */
    private long lastPushTime = System.currentTimeMillis();

    @NonNull
    private ScheduledHandler handler = new ScheduledHandler(ThreadManager.getMonitorThread(), this);

    private LogListener listener;

    public PerformanceMonitor2() {
        this(new HistogramConfig());
    }

    public PerformanceMonitor2(HistogramConfig histogramConfig) {
        this.histogramConfig = histogramConfig == null ? new HistogramConfig() : histogramConfig;
    }

    /**
     * Enabled by bit 0 of the gather switch. Example: 3 gives 3 & 1 = 1, accepted; 2 gives 0,
     * rejected.
     */
    @Override
    public boolean acceptsGatherSwitch(int gatherSwitch) {
        return (gatherSwitch & 1) > 0;
    }

    /**
     * Module key under which StrategyManager stores this plugin's config; "base" is on
     * ModuleWhitelist.
     */
    @Override
    public String getName() {
        return "base";
    }

    @Override
    public void onForegroundChanged(boolean foreground) {
        if (!isSupported()) {
            return;
        }
        // Going to the background ends sampling and then sends the partial window. The flush runs
        // even when stop refused because the plugin was not started.
        if (!foreground) {
            stop();
            pushHistograms();
        } else {
            start();
        }
    }

    @Override
    protected void release() {
        // remove all message and runnables
        handler.removeAll();
    }

    /**
     * Returns false for other message types, a wrong payload, or a call before initMetrics.
     * Exceptions from recording or pushing are logged, and the message still counts as handled.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        try {
            switch (msg.what) {
                case MSG_SYSTEM_DATA:
                    Object obj = msg.obj;
                    if (!(obj instanceof PerformanceBean)) {
                        MonitorLog.logError(TAG, "handleMessage->!(msg.obj instanceof PerformanceBean)");
                        return false;
                    }
                    // Null until initMetrics has run, which happens only for a supported plugin.
                    if (cpuHistogram == null || memoryRateHistogram == null || memoryHistogram == null) {
                        return false;
                    }
                    PerformanceBean performanceBean = (PerformanceBean) obj;
                    MonitorLog.logDebug(TAG, "handleMessage:" + performanceBean.toString());
                    // Out-of-range values are dropped per metric: CPU must lie in [0, 100), memory
                    // above 0, and memory rate in (0, 100). A CPU value of 100 is not recorded.
                    if (performanceBean.getCpu() >= 0 && performanceBean.getCpu() < 100) {
                        cpuHistogram.add(performanceBean.getCpu());
                    }
                    if (performanceBean.getMemory() > 0) {
                        memoryHistogram.add(performanceBean.getMemory());
                    }
                    if (performanceBean.getMemoryRate() > 0 && performanceBean.getMemoryRate() < 100) {
                        memoryRateHistogram.add(performanceBean.getMemoryRate());
                    }
                    if (listener != null) {
                        listener.onLog(performanceBean.toString());
                    }
                    // The delay is adjusted from the raw CPU value, even when that value was not
                    // recorded.
                    adjustSamplingInterval(performanceBean.getCpu());
                    pushIfNeeded();
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            MonitorLog.logException(TAG, e, e.getMessage());
        }
        return true;

    }

    /**
     * Without a config the window is one minute; MonitorConfig itself never returns less than
     * that.
     */
    private int getTimeThreshold() {
        return getAggregatorConfig() == null ? 60 * 1000 : getAggregatorConfig().aggregatorTimeThreshold();
    }

    private int getSizeThreshold() {
        return getAggregatorConfig() == null ? 100 : getAggregatorConfig().aggregatorSizeThreshold();
    }

    /**
     * Only the memory histogram's count is checked against the size threshold. Example, with
     * thresholds of 600000 ms and 100: after 30000 ms with 100 memory samples this returns true;
     * with 99 samples it returns false.
     */
    private boolean shouldPush() {
        long duration = System.currentTimeMillis() - lastPushTime;
        boolean needPush = false;
        //汇总时间间隔达到阈值，或者数量达到阈值
        if (duration >= getTimeThreshold() || getSizeThreshold() <= memoryHistogram.getCount()) {
            needPush = true;
        }
        MonitorLog.logDebug(TAG,
                "need push to uploadService? %b duration:%d/%d count:%d/%d",
                needPush, duration, getTimeThreshold(), memoryHistogram.getCount(), getSizeThreshold());
        return needPush;
    }

    /**
     * Each sample above 80 doubles a positive delay again, e.g. 10000, 20000, 40000, and rescales
     * all pending delays. Between 40 and 80 nothing changes, so the last delay holds until CPU
     * drops below 40.
     */
    private void adjustSamplingInterval(int cpu) {
        if (cpu > threadHigh && interval > 0) {
            interval *= 2;
            handler.updateAllDelays(interval);
            MonitorLog.logWarning(TAG, "cpu is higher than %d", threadHigh);
            highLoad = true;
        }

        if (cpu < threadLow && highLoad) {
            //reset interval
            highLoad = false;
            // Pending delays go back to their scheduled values, and interval goes back to the
            // config value.
            handler.resetAllDelays();
            if (getAggregatorConfig() != null) {
                interval = getAggregatorConfig().monitorInterval();
            }
        }
    }

    private void pushIfNeeded() {
        //上传数据
        if (!shouldPush()) {
            return;
        }
        pushHistograms();
    }

    private void pushHistograms() {
        // Set before the checks, so a missing logger or uninitialised histograms still restart the
        // time window.
        lastPushTime = System.currentTimeMillis();

        LogSink<LogMessage> logSink = LoggerRegistry.INSTANCE.getMetricLogger();
        if (logSink == null) return;
        if (cpuHistogram == null || memoryRateHistogram == null || memoryHistogram == null) {
            return;
        }
        // Empty histograms are skipped. Each non-empty one is polled into its own message, in the
        // order CPU, memory amount, memory rate.
        if (cpuHistogram.getCount() > 0) {
            logSink.add(MonitorMappedLogMessage.Companion.create(this.cpuHistogram.poll()));
        }
        if (memoryHistogram.getCount() > 0) {
            logSink.add(MonitorMappedLogMessage.Companion.create(this.memoryHistogram.poll()));
        }
        if (memoryRateHistogram.getCount() > 0) {
            logSink.add(MonitorMappedLogMessage.Companion.create(this.memoryRateHistogram.poll()));
        }
    }

    @Override
    protected void initMetrics() {
        // getAggregatorConfig is non-null here because PluginBase.init calls this only when
        // isSupported holds.
        interval = getAggregatorConfig().monitorInterval();
        cpuHistogram = new HistogramAggregationBuilder().withName("apm_client_cpu_use_rate").withBucket(histogramConfig.getCpuBounds()).build(1);
        memoryHistogram = new HistogramAggregationBuilder().withName("apm_client_mem_use_amount").withBucket(histogramConfig.getMemoryAmountBounds()).build(1);
        memoryRateHistogram = new HistogramAggregationBuilder().withName("apm_client_mem_use_rate").withBucket(histogramConfig.getMemoryRateBounds()).build(1);
    }

    /**
     * If the entry's JSON does not parse, the result is an enabled config with the defaults.
     * Otherwise it takes the strategy's values, floored on read by MonitorConfig, and its open
     * flag comes from isOpenByRandom.
     */
    @Override
    public AggregatorConfig createAggregatorConfig(@NonNull StrategyConfigListBean strategyConfigListBean) {
        MonitorConfig aggregatorConfig = new MonitorConfig(true);
        StrategyConfigBean strategyConfigBean = JsonUtils.fromJson(strategyConfigListBean.getConfig(), StrategyConfigBean.class);
        if (strategyConfigBean != null) {
            aggregatorConfig.setAggregatorTimeThreshold(strategyConfigBean.getAggregatorInterval())
                    .setAggregatorSizeThreshold(strategyConfigBean.getAggregatorThreshold())
                    .setMonitorInterval(strategyConfigBean.getGatherInterval());
            aggregatorConfig.changeSwitch(strategyConfigBean.isOpenByRandom());
        }
        return aggregatorConfig;
    }

    @Override
    protected void onStart() {
        MonitorLog.logDebug(TAG, "CPUMemory start!");
        // The task is created once and reused across start and stop cycles.
        if (samplingTask == null) {
            samplingTask = new SamplingTask(handler);
        }
        // Uses the current interval, which may still be doubled from an earlier high-load period,
        // because stopping does not reset it.
        handler.schedule(samplingTask, interval, false);
    }

    @Override
    protected void onStop() {
        // remove all message and runnables
        handler.removeAll();
        MonitorLog.logDebug(TAG, "CPUMemory stop!");
    }
}
