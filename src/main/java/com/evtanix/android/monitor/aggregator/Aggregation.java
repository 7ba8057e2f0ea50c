/*
 * Contract for one metric accumulator: add feeds it, poll drains a snapshot.
 */
package com.evtanix.android.monitor.aggregator;

public interface Aggregation {
    /**
     * 增加统计值,可能为次数,数值
     * */
    void add(int value);

    /**
     * 当前接收到的次数
     * */
    int getCount();

    AggregationParam poll();
}
