/*
 * Distributes the values of one metric over bucket bounds, backed by a type 1 AggregationParam;
 * add, getCount and poll all synchronize on the instance.
 */
package com.evtanix.android.monitor.aggregator.histogram;

import com.evtanix.android.monitor.aggregator.Aggregation;
import com.evtanix.android.monitor.aggregator.AggregationParam;

import java.util.Map;

public class HistogramAggregation implements Aggregation {
    protected AggregationParam param;
    private int count;
    
    public HistogramAggregation(String name){
        param = new AggregationParam(1);
        param.setName(name);
    }

    /**
     * Must run before add: without it the parameter has no histogram, and add falls back to adding
     * values into count.
     */
    public void initBuckets(int[] items){
        if(param != null){
            param.init(items);
        }
    }

    @Override
    public synchronized void add(int value){
        if(param != null) {
            param.add(value);
            count++;
        }
    }

    public void setExtObj(Map<String, String> extObj){
        if(param != null) {
            param.setExtObj(extObj);
        }
    }

    @Override
    public int getCount(){
        synchronized (this){
            return count;
        }
    }

    @Override
    public synchronized AggregationParam poll(){
        if(param == null) return null;
        // Returns a snapshot and resets the live parameter for the next window.
        AggregationParam ret = param.copy();
        param.reset();

        count = 0;

        return ret;
    }


}
