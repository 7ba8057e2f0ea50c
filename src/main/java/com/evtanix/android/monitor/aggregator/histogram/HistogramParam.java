/*
 * Holds bucket bounds and one count per slot, with one slot more than there are bounds, and files
 * each value into its slot.
 */
package com.evtanix.android.monitor.aggregator.histogram;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import monitor.util.MonitorLog;

import java.util.Arrays;

@Keep
public class HistogramParam {
    private static final String TAG = "Monitor.HistogramParam";

    private int[] bucket;   //项数描述 [bucket0,bucket1,bucket2]
    private int[] counts;   //次数 counts[0]为小于bucket0的数量, counts[1]为大于bucket0小于bucket1的数量 count[2] 为大于bucket1小于bucket2的数量，
    // 此组中最后一项为大于bucket2的数量

    public HistogramParam(){
    }

    /**
     * Linear scan for the first bound greater than value; with bounds [10,20,30], 5 goes to slot
     * 0, 10 to slot 1 and 35 to slot 3, the last one. A value equal to a bound lands in the slot
     * above it.
     */
    private int findRightIndex(int value){
        int l = 0;
        while (l < bucket.length){
            if(bucket[l] > value) return l;
            l++;
        }
        return bucket.length;
    }

    public void add(int value){
        if(bucket == null || bucket.length == 0){
            MonitorLog.logError(TAG, "add->bucket == null || bucket.length == 0");
            return;
        }

        // A counts array of the wrong length drops the value after logging, so the index can never
        // run past the end.
        if(counts == null || counts.length != bucket.length + 1){
            MonitorLog.logError(TAG, "add->counts == null || counts.length error");
            return;
        }

        int index = findRightIndex(value);
        counts[index]++;
    }

    /**
     * The copy shares both arrays with this object rather than duplicating them.
     */
    public HistogramParam copy(){
        HistogramParam param = new HistogramParam();
        param.setCounts(counts);
        param.setBucket(bucket);
        return param;
    }

    public int[] getBucket() {
        return bucket;
    }

    public int[] getCounts() {
        return counts;
    }

    public void setBucket(@NonNull int[] bucket) {
        this.bucket = bucket;
    }

    public void setCounts(int[] counts) {
        this.counts = counts;
    }

    @Override
    public String toString() {
        return "HistogramParam{" +
                "bucket=" + Arrays.toString(bucket) +
                ", counts=" + Arrays.toString(counts) +
                '}';
    }
}
