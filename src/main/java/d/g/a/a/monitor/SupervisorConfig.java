/*
 * Fixed thresholds for AggregatorSupervisor: ten minutes or more than 100 entries; there are no
 * setters.
 */
package d.g.a.a.monitor;

public class SupervisorConfig {

    private int timeThresholdMs = 10 * 60 * 1000;//Aggregator  读取间隔 单位毫秒ms
    private int sizeThreshold = 100;//Aggregator 查询数据量阈值

    public int getTimeThresholdMs() {
        return timeThresholdMs;
    }

    public int getSizeThreshold() {
        return sizeThreshold;
    }
}
