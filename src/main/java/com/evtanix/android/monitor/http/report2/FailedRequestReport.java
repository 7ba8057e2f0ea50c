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
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "failed");
            jsonObject.put("method", step.getMethod());
            jsonObject.put("statusCode", step.getStatusCode());
            jsonObject.put("errorMessage", step.getErrorMessage());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        putRequestInfo(step, jsonObject);
        putTimings(step, jsonObject);
        return jsonObject;
    }
}
