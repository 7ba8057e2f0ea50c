/*
 * Per-module registry of event builders that also decides when to upload. Builders are created
 * only while the module's strategy from EventStrategyRegistry exists and is open, and they are
 * cached by metric name. Each record reports its count here. Once the count since the last upload
 * reaches the size threshold, or the time since the last upload reaches the time threshold, every
 * cached builder is flushed and the count is reset.
 */
package monitor.event.builder;

import com.evtanix.android.monitor.customize.stragety.EventStrategyRegistry;

import app.monitor.stats.factory.MetricBuilder;

import d.g.a.a.strategy.AggregatorConfig;

import monitor.util.MonitorLog;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleEventMonitor implements AggregationListener {

    private final String moduleName;
    private final AggregatorConfig strategy;
    private final ConcurrentHashMap<String, FlushableEventBuilder> monitorCache;
    private long lastUploadTime;
    private int recordCount;

    /**
     * This is checked only after a record, so a passed time threshold triggers on the next record
     * rather than by itself. For example, with a size threshold of 100, a count going from 95 to
     * 103 triggers an upload.
     */
    private final boolean shouldUpload(AggregatorConfig config) {
        if (this.recordCount >= config.aggregatorSizeThreshold()) {
            MonitorLog.logDebug("Monitor.Event", "need upload, size is over");
            return true;
        } else if (System.currentTimeMillis() - this.lastUploadTime >= config.aggregatorTimeThreshold()) {
            MonitorLog.logDebug("Monitor.Event", "need upload, time is over");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRecord(int num) {
        this.recordCount += num;
        AggregatorConfig it = this.strategy;
        if (it != null) {
            if (this.shouldUpload(it)) {
                MonitorLog.logDebug("Monitor.Event", "onRecord push");
                this.upload();
            }
        }

    }

    /**
     * Without a strategy nothing happens. With one, cached builders are dropped without being
     * flushed, and the switch is turned off.
     */
    public void disable() {
        AggregatorConfig it = this.strategy;
        if (it != null) {
            this.monitorCache.clear();
            it.changeSwitch(false);
        }

    }

    /**
     * A name not yet created through createEvent gets an empty builder that discards records.
     */
    public final EventBuilderApi getEvent(String name) {
        AggregatorConfig it = this.strategy;
        if (it != null) {
            if (!it.isOpen()) {
                return new EmptyEventBuilder(name);
            }
        }

        FlushableEventBuilder cached = this.monitorCache.get(name);
        if (cached != null) {
            return cached;
        } else {
            return new EmptyEventBuilder(name);
        }
    }

    public final EventBuilderApi createEvent(MetricBuilder builder) {
        AggregatorConfig strategy = this.strategy;
        if (strategy != null && strategy.isOpen()) {
            // An empty metric name is rejected with an empty builder and is never cached.
            if (builder.getName().length() == 0) {
                MonitorLog.logError("Monitor.Event", "builder.getMetricName().isEmpty()");
                return new EmptyEventBuilder(builder.getName());
            }

            FlushableEventBuilder it = this.monitorCache.get(builder.getName());
            if (it != null) {
                return it;
            }
            FlushableEventBuilder eventBuilder = new EventBuilderImpl(this.moduleName, builder.getName(), builder.getDimensionNames(), builder.getBucket(), this);
            this.monitorCache.put(builder.getName(), eventBuilder);
            return eventBuilder ;
        }

        MonitorLog.logWarning("Monitor.Event", "EventMonitorModule create-> strategy?.isOpen == false");
        return new EmptyEventBuilder(builder.getName());
    }

    public void upload() {
        this.lastUploadTime = System.currentTimeMillis();
        Iterable<FlushableEventBuilder> builders = this.monitorCache.values();
        Iterator<FlushableEventBuilder> iterator = builders.iterator();

        while(iterator.hasNext()) {
            FlushableEventBuilder it = iterator.next();
            it.flush();
        }

        this.recordCount = 0;
    }

    public ModuleEventMonitor(String module) {
        moduleName = module;
        // The strategy is read once here, so a strategy registered later is not seen by this
        // instance.
        this.strategy = EventStrategyRegistry.INSTANCE.getStrategy(moduleName);
        this.monitorCache = new ConcurrentHashMap<>();
        this.lastUploadTime = System.currentTimeMillis();
    }
}
