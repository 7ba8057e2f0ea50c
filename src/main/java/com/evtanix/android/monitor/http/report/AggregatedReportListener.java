/*
 * Callback pair that receives an HTTP call's timing and its JSON report.
 */
package com.evtanix.android.monitor.http.report;

import org.json.JSONObject;

public interface AggregatedReportListener {

    void report(JSONObject jsonObject, String url, JSONObject extData, boolean persist);

    void recordCall(String url, Long totalTimings);
}
