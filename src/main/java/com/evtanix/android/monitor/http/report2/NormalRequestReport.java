package com.evtanix.android.monitor.http.report2;

import com.evtanix.android.monitor.http.metrics.RequestMetrics;

import org.json.JSONException;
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
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "normal");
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
