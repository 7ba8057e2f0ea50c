package com.evtanix.android.monitor.http.report2;

import com.evtanix.android.monitor.http.metrics.RequestMetrics;

import org.json.JSONException;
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
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "slow");
            jsonObject.put("method", step.getMethod());
            jsonObject.put("statusCode", step.getStatusCode());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        putRequestInfo(step, jsonObject);
        putTimings(step, jsonObject);
        return jsonObject;
    }
}
