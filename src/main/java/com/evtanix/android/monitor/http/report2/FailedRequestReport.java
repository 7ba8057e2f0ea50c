package com.evtanix.android.monitor.http.report2;

import com.evtanix.android.monitor.http.metrics.RequestMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report of a failed call: its request facts and step timings, plus the error that ended it.
 */
public final class FailedRequestReport extends HttpStepReporter {

    public static final FailedRequestReport instance = new FailedRequestReport();

    private FailedRequestReport() {
    }

    @Override
    public JSONObject buildReport(RequestMetrics step) {
        JSONObject jsonObject = stepReport("failed", step);
        try {
            jsonObject.put("errorMessage", step.getErrorMessage());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return jsonObject;
    }
}
