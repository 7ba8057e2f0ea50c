package com.evtanix.android.monitor.http.report2;

import com.evtanix.android.monitor.http.metrics.RequestMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one call's RequestMetrics into the JSON report of its kind.
 */
public abstract class HttpReportBase {

    public abstract JSONObject buildReport(RequestMetrics step);

    /**
     * A timing that was never measured (negative) is left out.
     */
    public void putTiming(String key, long value, JSONObject jsonObject) {
        if (value < 0) {
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            // a fixed key and a long value can't be refused
            throw new IllegalStateException(e);
        }
    }
}
