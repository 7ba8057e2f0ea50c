/*
 * Counts occurrences of one metric, holding a type 0 AggregationParam whose sum and count both
 * accumulate the values, while its own count tracks calls.
 */
package com.evtanix.android.monitor.aggregator.count;

import com.evtanix.android.monitor.aggregator.Aggregation;
import com.evtanix.android.monitor.aggregator.AggregationParam;

import java.util.Map;

public class CountAggregation implements Aggregation {
    private AggregationParam param;
    private int count;

    public CountAggregation(String name, Map<String, String> externalObj){
        param = new AggregationParam(0);
        param.setName(name);
        param.setExtObj(externalObj);
    }

    @Override
    public void add(int value) {
        if(param == null) return;
        // After add(2) and add(3), this count is 2 and the parameter's count and sum are both 5.
        count++;
        param.add(value);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public AggregationParam poll() {
        if(param == null) return null;

        AggregationParam ret = param.copy();
        param.reset();
        count = 0;
        return ret;
    }
}
