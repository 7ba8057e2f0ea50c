/*
 * Builds histogram-style aggregations from a name, bucket bounds and optional labels, all kept
 * between builds.
 */
package com.evtanix.android.monitor.aggregator.histogram;

import java.util.Map;

/**
 * 按整形数值分布的聚合的构建器，type为0时构建最大值聚合
 * */
public class HistogramAggregationBuilder {
    private int[] bucket;
    private String name;
    private Map<String, String> extObj;  //自定义属性

    /**
     * type 0 yields a MaxAggregation and any other value a HistogramAggregation; both get the
     * labels and buckets. Empty or missing bounds, or a null name, throw IllegalArgumentException
     * before anything is built.
     */
    public HistogramAggregation build(int type){
        if(bucket == null || bucket.length == 0){
            throw new IllegalArgumentException("bucket == null || bucket.length == 0");
        }

        if(name == null){
            throw new IllegalArgumentException("name == null");
        }

        HistogramAggregation aggregation = null;
        // Both classes construct a type 1 parameter, so even a MaxAggregation's snapshot carries
        // histogram counts.
        if(type == 0){
            aggregation = new MaxAggregation(name);
            aggregation.setExtObj(extObj);
            aggregation.initBuckets(bucket);
        }else {
            aggregation = new HistogramAggregation(name);
            aggregation.setExtObj(extObj);
            aggregation.initBuckets(bucket);
        }

        return aggregation;
    }

    public HistogramAggregationBuilder withBucket(int[] bucket) {
        this.bucket = bucket;
        return this;
    }

    public HistogramAggregationBuilder withExtObj(Map<String, String> extObj) {
        this.extObj = extObj;
        return this;
    }

    public HistogramAggregationBuilder withName(String name) {
        this.name = name;
        return this;
    }


}
