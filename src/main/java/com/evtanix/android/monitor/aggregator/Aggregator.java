/*
 * Contract for a container of named aggregations: register or create them, feed values by name,
 * and drain snapshots with poll. getCount reports the values received since the last drain.
 */
package com.evtanix.android.monitor.aggregator;

import java.util.List;
import java.util.Map;

public interface Aggregator {
    /**
     * 使用指定的聚合实现聚合数据
     * */
    void addAggregator(String metricName, Aggregation aggregation);

    /**
     * 聚合指标值分布情况
     * */
    void addHistogram(String name, String key, Map<String, String> extObj, int[] items, int value);

    int getAggregatorCount();

    void clear();

    /**
     * 数量统计
     * */
    void addCount(String name, String key, Map<String, String> externalObj, int value);

    /**
     * 聚合方法，根据聚合的方法，完成聚合动作计算数值等操作。
     * */
    void add(String name, int value);

    /**
     *获取当前收到聚合数据的总量，根据每个聚合实现不同，可能为次数，数量等。
     * */
    int getCount();

    /**
     * 获取聚合数据组
     * */
    List<AggregationParam> poll();
}
