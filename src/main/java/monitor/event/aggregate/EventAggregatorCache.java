/*
 * Keeps one aggregation per dimension key for a single event and turns them into metric log
 * messages on flush. record adds a value to the existing aggregation for a key or creates one: a
 * histogram when bucket sizes are given, a counter otherwise. A new aggregation carries the
 * dimension map of its first record. flushAll polls each aggregation with a positive count,
 * renames the result through MetricNames with the module, and adds it to the metric logger's sink.
 */
package monitor.event.aggregate;

import com.evtanix.android.monitor.aggregator.Aggregation;
import com.evtanix.android.monitor.aggregator.AggregationParam;
import com.evtanix.android.monitor.aggregator.count.CountAggregation;
import com.evtanix.android.monitor.aggregator.count.CountAggregationBuilder;
import com.evtanix.android.monitor.aggregator.histogram.HistogramAggregation;
import com.evtanix.android.monitor.aggregator.histogram.HistogramAggregationBuilder;
import com.evtanix.android.monitor.uploads.buffer.message.MonitorMappedLogMessage;

import d.g.a.a.logger.LogSink;
import d.g.a.a.logger.LoggerRegistry;

import log.cache.LogMessage;

import monitor.event.MetricNames;
import monitor.util.MonitorLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class EventAggregatorCache {

    /**
     * Keyed by the dimension key string built by EventBuilder; this class never removes entries.
     */
    private final ConcurrentHashMap<String, Aggregation> aggregatorCache;
    private final int[] bucketSizes;
    private final String moduleName;
    private final String eventName;
    private final LogSink<LogMessage> logConsumer;

    public EventAggregatorCache(
        int[] bucketSizes,
        String module,
        String name
    ) {
        this.bucketSizes = bucketSizes;
        this.moduleName = module;
        this.eventName = name;
        aggregatorCache = new ConcurrentHashMap<>();
        logConsumer = LoggerRegistry.INSTANCE.getMetricLogger();
    }

    private final HistogramAggregation createHistogram(HashMap<String, String> extData) {
        HistogramAggregation it = new HistogramAggregationBuilder()
            .withBucket(this.bucketSizes)
            .withName(eventName)
            .withExtObj(extData)
            .build(1); // HistogramAggregationFactory.DEFAULT_HISTOGRAM
        return it;
    }

    private final CountAggregation createCounter(HashMap<String, String> extData) {
        CountAggregation it = new CountAggregationBuilder()
            .withName(eventName)
            .withExtObj(extData)
            .build();
        return it;
    }

    private final void flushAggregator(Aggregation aggregator) {
        AggregationParam it;
        LogSink<LogMessage> sink;
        // Only aggregations reporting a positive count are polled. With a null sink, the polled
        // result is dropped without a message.
        if (aggregator.getCount() > 0) {
            it = aggregator.poll();
            if (it != null) {
                // For example, a polled name "cost" in module "net" becomes "apm_client_net_cost".
                it.setName(MetricNames.buildMetricName(it.getName(), this.moduleName));
                sink = this.logConsumer;
                if (sink != null) {
                    sink.add(MonitorMappedLogMessage.Companion.create(it));
                }
            }
        }

    }

    public final Aggregation record(String metric, HashMap<String, String> extData, int num) {
        MonitorLog.logDebug("Monitor.Event", this.eventName + " onRecord:" + metric + ' ' + num);
        // extData is only used the first time a key is seen; later records for the same key reuse
        // the stored aggregation and its map.
        Aggregation it = this.aggregatorCache.get(metric);
        Aggregation cur;
        if (it != null) {
            it.add(num);
            cur = it;
            return cur;
        } else {
            // a histogram when buckets are configured, otherwise a plain counter
            cur = this.bucketSizes != null ? this.createHistogram(extData) : null;
            if (cur == null) {
                cur = this.createCounter(extData);
            }

            cur.add(num);
            this.aggregatorCache.put(metric, cur);
            return cur;
        }
    }

    public final void flushAll() {
        Iterable<Aggregation> aggregators = this.aggregatorCache.values();
        Iterator<Aggregation> iterator = aggregators.iterator();
        while (iterator.hasNext()) {
            Aggregation aggregator = iterator.next();
            this.flushAggregator(aggregator);
        }
    }
}
