/*
 * Holds one metric's running totals and labels, and is the object handed out when an aggregation
 * is drained. add folds a value into sum and then either into the histogram or into count. copy
 * takes a snapshot and reset then zeroes the live object, so callers copy before resetting. Type 1
 * means histogram counting, which also needs init to have been called.
 */
package com.evtanix.android.monitor.aggregator;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.evtanix.android.monitor.aggregator.histogram.HistogramParam;

import java.util.HashMap;
import java.util.Map;

@Keep
public class AggregationParam {
    private String name;     //名字
    protected int type;          //类型
    protected int count;         //数量
    /**
     * Serialized under the key "label" by Gson.
     */
    @SerializedName("label")
    private Map<String, String> extObj;     //自定义属性

    private int sum;         //总和
    private HistogramParam histogram;

    public AggregationParam(int type) {
        this.type = type;
    }

    /**
     * With type 1 and a histogram, count counts calls: adding 3 then 5 gives sum 8 and count 2.
     * Otherwise count accumulates the values, so the same calls give count 8.
     */
    public void add(int value) {
        sum += value;

        if (this.histogram != null && type == 1) {
            this.histogram.add(value);
            count++;
        }else {
            count += value;
        }
    }

    /**
     * The label map is copied into a new HashMap so the snapshot's map is its own; the histogram
     * goes through HistogramParam.copy.
     */
    public AggregationParam copy(){
        AggregationParam param = new AggregationParam(this.type);
        param.setCount(this.count);
        if(extObj != null){
            Map<String, String> newObj = new HashMap<>(extObj);
            param.setExtObj(newObj);
        }

        param.setSum(this.sum);
        param.setName(this.name);
        if(this.histogram != null){
            param.histogram = this.histogram.copy();
        }

        return param;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * The counts array gets one more slot than there are bounds: bounds [10,20] give three counts,
     * one below each bound and one above the last.
     */
    public void init(int[] items){
        histogram = new HistogramParam();
        histogram.setBucket(items);
        histogram.setCounts(new int[items.length + 1]);
    }

    public void reset(){
        count = 0;
        sum = 0;

        // A fresh array is installed instead of zeroing the old one, because a snapshot from copy
        // still points at the previous counts array.
        if(this.histogram != null && type == 1){
            int length = histogram.getBucket().length;
            histogram.setCounts(new int[length + 1]);
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtObj(Map<String, String> extObj) {
        this.extObj = extObj;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AggregationParam{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", count=" + count +
                ", extObj=" + extObj +
                ", sum=" + sum +
                ", histogram=" + histogram +
                '}';
    }
}
