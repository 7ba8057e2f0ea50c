/*
 * Keeps a keyed set of aggregations and routes values to them. addCount and addHistogram create an
 * entry on first use under the key metricName + key, while add only feeds entries that already
 * exist, such as those registered by addAggregator. poll drains each entry that received values
 * since the last poll and zeroes the running total, keeping the entries for the next window.
 */
package com.evtanix.android.monitor.aggregator;

import monitor.util.MonitorLog;
import com.evtanix.android.monitor.aggregator.count.CountAggregationBuilder;
import com.evtanix.android.monitor.aggregator.histogram.HistogramAggregationBuilder;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupDataAggregator implements Aggregator {
    /**
     * Values added across all entries since the last poll; getCount reports it and poll zeroes it.
     */
    private int totalAdded = 0;
    private Map<String, Aggregation> aggregators =
            new ConcurrentHashMap<>();

    /**
     * Both builders are shared and reconfigured on each creation, which happens only inside the
     * class-level lock.
     */
    private CountAggregationBuilder countBuilder =
            new CountAggregationBuilder();

    private HistogramAggregationBuilder histogramBuilder =
            new HistogramAggregationBuilder();

    private void resetCount(){
        totalAdded = 0;
    }

    @Override
    public synchronized void addAggregator(String metricName, Aggregation aggregation) {
        if(metricName == null){
            MonitorLog.logError("Monitor.GroupDataAggregator", "addDataAggregator->metricName == null");
            return;
        }

        if(aggregation == null){
            MonitorLog.logError("Monitor.GroupDataAggregator", "addDataAggregator->aggregator == null");
            return;
        }

        aggregators.put(metricName, aggregation);
    }

    @Override
    public void addHistogram(String metricName, String key, Map<String, String> extObj, int[] items, int value) {
        // The key is a plain concatenation, so "ab"+"c" and "a"+"bc" share one entry.
        String countName = metricName + key;
        Aggregation aggregation = aggregators.get(countName);
        if(aggregation == null){
            // Double-checked creation: the lock is taken only when the entry is missing, and the
            // second lookup keeps two threads from creating it twice. Bucket bounds and labels are
            // used only at creation; later calls with other values leave the entry as built.
            synchronized (GroupDataAggregator.class){
                aggregation = aggregators.get(countName);
                if(aggregation == null) {
                    aggregation = histogramBuilder.withName(metricName)
                            .withBucket(items)
                            .withExtObj(extObj)
                            .build(1);

                    aggregators.put(countName, aggregation);
                }
            }
        }
        aggregation.add(value);
        totalAdded++;
    }

    @Override
    public int getAggregatorCount() {
        return aggregators.size();
    }

    @Override
    public void clear() {
        aggregators.clear();
    }

    @Override
    public void addCount(String metricName, String key, Map<String, String> extObj, int value) {
        String countName = metricName + key;
        Aggregation aggregation = aggregators.get(countName);
        if(aggregation == null){
            synchronized (GroupDataAggregator.class){
                aggregation = aggregators.get(countName);
                if(aggregation == null) {
                    aggregation = countBuilder.withName(metricName)
                            .withExtObj(extObj)
                            .build();

                    aggregators.put(countName, aggregation);
                }
            }
        }
        aggregation.add(value);
        totalAdded++;
    }

    @Override
    public void add(String metricName, int value) {
        // Looks up metricName alone, so an entry made by addCount or addHistogram is reached only
        // if the name equals that concatenated key.
        Aggregation aggregation = aggregators.get(metricName);
        if(aggregation == null) {
            MonitorLog.logDebug("Monitor.GroupDataAggregator", "add->aggregation == null, metricName = %s", metricName);
            return;
        }

        aggregation.add(value);
        totalAdded++;
    }

    @Override
    public int getCount() {
        return totalAdded;
    }


    @Override
    public synchronized List<AggregationParam> poll() {
        List<AggregationParam> ret = new LinkedList<>();
        for(Aggregation aggregation : aggregators.values()){
            // Entries with no values since the last poll are skipped, so they produce no empty
            // snapshot.
            if(aggregation.getCount() > 0) {
                AggregationParam param = aggregation.poll();
                ret.add(param);
            }
        }
        resetCount();
        return ret;
    }
}
