package com.evtanix.android.monitor.http.report2;

import com.evtanix.android.monitor.http.metrics.RequestMetrics;

import org.json.JSONObject;

/**
 * Report of a slow call: its request facts and step timings (over the slow threshold).
 */
public final class SlowRequestReport extends HttpStepReporter {

    public static final SlowRequestReport instance = new SlowRequestReport();

    private SlowRequestReport() {
    }

    @Override
    public JSONObject buildReport(RequestMetrics step) {
        return stepReport("slow", step);
    }
}
