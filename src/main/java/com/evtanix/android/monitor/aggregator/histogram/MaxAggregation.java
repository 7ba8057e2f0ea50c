/*
 * Tracks only the largest value seen in a window and records it once into the inherited histogram
 * when polled; its own count shadows the parent's.
 */
package com.evtanix.android.monitor.aggregator.histogram;

import com.evtanix.android.monitor.aggregator.AggregationParam;

public class MaxAggregation extends HistogramAggregation {
    private int max;
    private int count;

    public MaxAggregation(String name) {
        super(name);
        max = 0;
        count = 0;
    }

    @Override
    public synchronized void add(int value){
        if(value > max) {
            max = value;
        }
        count++;
    }

    @Override
    public int getCount(){
        return count;
    }

    @Override
    public synchronized AggregationParam poll(){
        // With max still 0, including windows where no value exceeded 0, nothing is recorded and
        // null is returned.
        if(param != null && max != 0){
            param.add(max);
            max = 0;
            count = 0;
            return super.poll();
        }
        return null;
    }
}
