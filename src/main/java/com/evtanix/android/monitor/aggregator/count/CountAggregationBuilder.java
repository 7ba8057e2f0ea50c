/*
 * Builds CountAggregation instances from a name and an optional label map.
 */
package com.evtanix.android.monitor.aggregator.count;

import java.util.Map;

public class CountAggregationBuilder {
    private String name;
    private Map<String, String> extObj;

    /**
     * Settings stay from the previous build, so a reused builder needs both with calls before each
     * build; a null name throws.
     */
    public CountAggregation build(){
        if(name == null){
            throw new IllegalArgumentException("name == null");
        }
        return new CountAggregation(name, extObj);
    }

    public CountAggregationBuilder withExtObj(Map<String, String> extObj) {
        this.extObj = extObj;
        return this;
    }

    public CountAggregationBuilder withName(String name) {
        this.name = name;
        return this;
    }

}
