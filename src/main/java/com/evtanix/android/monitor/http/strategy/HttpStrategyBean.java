/*
 * HTTP monitoring strategy read by Gson, with slow_load_threshold mapped to the threshold in
 * seconds and type read under its field name. getSlowRequestThreshold scales the threshold by
 * 1000, and the two isMonitor checks decode type.
 */
package com.evtanix.android.monitor.http.strategy;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.evtanix.android.monitor.strategy.bean.StrategyConfigBean;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class HttpStrategyBean extends StrategyConfigBean {

    private static final int MILLIONS = 1000;
    private static final int SLOW_REQUEST_THRESHOLD = 3000;
    private static final int TYPE_NONE_REQUEST = 0;
    private static final int TYPE_SLOW_REQUEST = 1;
    private static final int TYPE_FAIL_REQUEST = 2;
    private static final int TYPE_ALL_REQUEST = 3;

    public static final Companion Companion = new Companion(null);

    //http 耗时阈值 单位 秒
    @SerializedName("slow_load_threshold")
    private int slowRequestThreshold;

    private int type = TYPE_ALL_REQUEST;

    public int getSlowRequestThreshold() {
        // A zero, negative or absent value gives 3000; otherwise the value is multiplied by 1000,
        // so 5 gives 5000, and inputs large enough to pass the int range wrap around.
        if (slowRequestThreshold <= 0) {
            return SLOW_REQUEST_THRESHOLD;
        }
        return slowRequestThreshold * MILLIONS;
    }

    public int getType() {
        return type;
    }

    public boolean isMonitorFailRequest() {
        // Type 3, the default, enables both checks, 1 enables only slow and 2 only failed; 0 or
        // any unknown value disables both.
        return TYPE_ALL_REQUEST == type
                || TYPE_FAIL_REQUEST == type;
    }

    public boolean isMonitorSlowRequest() {
        return TYPE_ALL_REQUEST == type
                || TYPE_SLOW_REQUEST == type;
    }

    public void setSlowRequestThreshold(int slowRequestThreshold) {
        this.slowRequestThreshold = slowRequestThreshold;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
