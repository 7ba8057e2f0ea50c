/*
 * Gson-mapped strategy settings for web monitoring, extending StrategyConfigBean with a bit-flag
 * business type and optional numeric thresholds. Integer fields stay null when the JSON leaves
 * them out. The getters for detect delay and slow-load threshold scale the stored value by 1000
 * and pass null through, while their setters store the value unscaled. busType packs three
 * switches that the is... methods test bit by bit.
 */
package com.evtanix.android.monitor.web.strategy;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.evtanix.android.monitor.strategy.bean.StrategyConfigBean;

@Keep
public class WebStrategyBean extends StrategyConfigBean {
    @SerializedName("busi_type")
    private int busType;

    public final int getBusType() {
        return busType;
    }

    @SerializedName("detect_delay_time")
    private Integer detectDelayTime;

    public final Integer getDetectDelayTime() {
        Integer num = detectDelayTime;

        // Scales by 1000, so a stored 3 is returned as 3000; because setDetectDelayTime stores its
        // argument unscaled, feeding this result back into the setter would scale it twice.
        return num != null ? num * 1000 : null;
    }

    @SerializedName("js_min_count")
    private Integer jamCount;

    public final Integer getJamCount() {
        return jamCount;
    }

    @SerializedName("js_detect_interval")
    private Integer pantInterval;

    public final Integer getPantInterval() {
        return pantInterval;
    }

    @SerializedName("slow_load_threshold")
    private Integer slowLoadThreshold;

    public final Integer getSlowLoadThreshold() {
        Integer num = slowLoadThreshold;

        // Same scaling as the detect delay: a stored 5 comes back as 5000, and null stays null.
        return num != null ? num * 1000 : null;
    }

    private int type;

    public final int getType() {
        return type;
    }

    @SerializedName("white_screen_threshold")
    private Integer whiteScreenThreshold;

    public final Integer getWhiteScreenThreshold() {
        return whiteScreenThreshold;
    }

    public final boolean isJamMonitor() {
        // busType bits are 1 for performance, 2 for abnormal and 4 for jam; for example busType 5
        // (1 | 4) turns on performance and jam monitoring and leaves abnormal off.
        return (busType & 4) > 0;
    }

    public final boolean isMonitorAbnormal() {
        return (busType & 2) > 0;
    }

    public final boolean isMonitorPerformance() {
        return (busType & 1) > 0;
    }

    public final void setBusType(int i) {
        busType = i;
    }

    public final void setDetectDelayTime(Integer num) {
        detectDelayTime = num;
    }

    public final void setJamCount(Integer num) {
        jamCount = num;
    }

    public final void setPantInterval(Integer num) {
        pantInterval = num;
    }

    public final void setSlowLoadThreshold(Integer num) {
        slowLoadThreshold = num;
    }

    public final void setType(int i) {
        type = i;
    }

    public final void setWhiteScreenThreshold(Integer num) {
        whiteScreenThreshold = num;
    }
}
