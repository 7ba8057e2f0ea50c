/*
 * Counts values per group key, keeping one CountAggregation per key, all sharing the same label
 * map. Values go in through addValue and come out through pollAll; the Aggregation methods add and
 * poll only log an error, and poll returns null. count is the number of addValue calls since the
 * last pollAll.
 */
package com.evtanix.android.monitor.aggregator.count;

import com.evtanix.android.monitor.aggregator.Aggregation;
import com.evtanix.android.monitor.aggregator.AggregationParam;

import monitor.util.MonitorLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按字串进行分组计数，每个分组单独计数后一起取出。
 * */
public class GroupCountAggregation implements Aggregation {
    private Map<String, CountAggregation> aggregations;
    private CountAggregationBuilder builder;
    private int count;
    private Map<String, String> extObj;

    public GroupCountAggregation(Map<String, String> extObj){
        builder = new CountAggregationBuilder();
        aggregations = new ConcurrentHashMap<>();
        count = 0;
        this.extObj = extObj;
    }

    public void addValue(String groupKey, int value){
        CountAggregation aggregation = aggregations.get(groupKey);
        if(aggregation == null){
            // The lock is on the class, shared by every instance, and guards the shared builder;
            // the second lookup stops two threads from creating the same group.
            synchronized (GroupCountAggregation.class){
                aggregation = aggregations.get(groupKey);
                if (aggregation == null){
                    aggregation = builder.withExtObj(extObj)
                            .withName(groupKey)
                            .build();
                    aggregations.put(groupKey,aggregation);
                }
            }
        }

        aggregation.add(value);
        count++;
    }

    /**
     * 不允许的操作
     */
    @Override
    public void add(int value){
        MonitorLog.logError("Monitor.GroupCountAggregation", "illegal call function add");
    }

    public synchronized List<AggregationParam> pollAll(){

        List<AggregationParam> ret = new LinkedList<>();
        for(CountAggregation aggregation : aggregations.values()){
            // Only groups that received values since the last pollAll are returned; each polled
            // group is reset but kept in the map.
            if(aggregation.getCount() > 0) {
                AggregationParam param = aggregation.poll();
                ret.add(param);
            }
        }
        count = 0;
        return ret;
    }

    @Override
    public int getCount(){
        return count;
    }

    /*
    *此class使用的时候，外部需要使用的是pollAll的方法
     */
    @Override
    public AggregationParam poll(){
        MonitorLog.logError("Monitor.GroupCountAggregation", "illegal call function add");
        return null;
    }

}
