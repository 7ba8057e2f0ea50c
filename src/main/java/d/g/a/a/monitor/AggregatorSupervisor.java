/*
 * Plugin that counts pushed key/value events in a GroupCountAggregation and turns the aggregates
 * into messages on the metric sink. pushMessage adds a value, then flushes when the aggregator
 * holds more than sizeThreshold entries or more than timeThresholdMs has passed since
 * lastFlushTime. Going to the background flushes at once. The aggregator exists only between
 * initMetrics and release; pushes outside that window are ignored.
 */
package d.g.a.a.monitor;

import androidx.annotation.NonNull;

import com.evtanix.android.monitor.aggregator.AggregationParam;
import com.evtanix.android.monitor.aggregator.count.GroupCountAggregation;
import com.evtanix.android.monitor.strategy.bean.StrategyConfigListBean;
import com.evtanix.android.monitor.uploads.buffer.message.MonitorMappedLogMessage;
import log.cache.LogMessage;
import d.g.a.a.logger.LogSink;
import d.g.a.a.logger.LoggerRegistry;
import d.g.a.a.plugin.PluginBase;
import d.g.a.a.strategy.AggregatorConfig;
import monitor.util.MonitorLog;

/**
 * 由{@link MonitorFacade#pushMessage(String, int)}接口调用。
 */
public class AggregatorSupervisor extends PluginBase {

    @NonNull
    private SupervisorConfig config;
    private GroupCountAggregation aggregator;
    private long lastFlushTime;

    public AggregatorSupervisor(@NonNull SupervisorConfig config) {
        this.config = config;
    }

    private void flushIfNeeded() {
        // With the defaults, 101 counted entries or just over ten minutes since the last flush
        // triggers a flush. If onStart has not run, lastFlushTime is 0, so the first push flushes.
        boolean needed = aggregator.getCount() > config.getSizeThreshold() || System.currentTimeMillis() - lastFlushTime > config.getTimeThresholdMs();
        if (needed) {
            flushAggregates();
            lastFlushTime = System.currentTimeMillis();
        }
    }

    private void flushAggregates() {
        if (aggregator == null) return;
        try {
            // The metric sink is null until LoggerRegistry.init runs; in that case pollAll is not
            // called and the aggregates stay put.
            LogSink<LogMessage> logSink = LoggerRegistry.INSTANCE.getMetricLogger();
            if (logSink != null) {
                for (AggregationParam param : aggregator.pollAll()) {
                    logSink.add(MonitorMappedLogMessage.Companion.create(param));
                }
            }
        }catch (Exception e){
            // Any failure while draining is logged and swallowed, so push callers never see it.
            MonitorLog.logException("Monitor.Supervisor", e, e.getMessage());
        }
    }

    @Override
    public AggregatorConfig createAggregatorConfig(@NonNull StrategyConfigListBean strategyBean) {
        // No aggregator config is built from strategy data.
        return null;
    }

    @Override
    public boolean acceptsGatherSwitch(int funcId) {
        /**
         * supervisor 接收聚合事件，不需要开关控制
         */
        return true;
    }

    @Override
    public String getName() {
        return "main";
    }

    /**
     * 非活跃时直接做上传处理，不走时间阈值和数据量控制。
     */
    @Override
    public void onForegroundChanged(boolean isActive) {
        if (isActive) {
            return;
        }
        // This flush does not reset lastFlushTime, so the next push may flush again on the time
        // rule.
        flushAggregates();
    }


    /**
     * 初始化聚合器
     */
    @Override
    protected void initMetrics() {
        // Each call replaces any previous aggregator along with its pending counts.
        aggregator = new GroupCountAggregation(null);
    }

    @Override
    public void onStart() {
        MonitorLog.logDebug("Monitor.Supervisor", "supervisor start!");
        lastFlushTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        MonitorLog.logDebug("Monitor.Supervisor", "supervisor stop!");
    }

    @Override
    protected void release() {
        MonitorLog.logDebug("Monitor.Supervisor", "supervisor destroy!");
        // After this, pushMessage and flushAggregates do nothing, and pending counts are discarded
        // unflushed.
        aggregator = null;
    }

    public void pushMessage(String typeMessage, int value) {
        if (aggregator == null) {
            return;
        }
        MonitorLog.logDebug("Monitor.Supervisor", "pushMessage:message=%s, value=%d", typeMessage, value);
        aggregator.addValue(typeMessage, value);
        flushIfNeeded();
    }
}
