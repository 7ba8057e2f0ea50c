package com.evtanix.android.monitor.http.report2;

import com.evtanix.android.monitor.http.metrics.RequestMetrics;

import org.json.JSONObject;

/**
 * Report of a normal call: its request facts and step timings.
 */
public final class NormalRequestReport extends HttpStepReporter {

    public static final NormalRequestReport instance = new NormalRequestReport();

    private NormalRequestReport() {
    }

    @Override
    public JSONObject buildReport(RequestMetrics step) {
        return stepReport("normal", step);
    }
}
