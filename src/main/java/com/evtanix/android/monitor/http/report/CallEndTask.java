/*
 * Runnable that processes one finished HTTP call. It first passes the URL and duration to the
 * listener's recordCall. It then decides whether the call was failed or slow under the configured
 * strategy, builds the matching JSON report and hands it to the listener's report. Failure
 * outranks slowness, and the persist flag is set only for failed or slow calls.
 */
package com.evtanix.android.monitor.http.report;

import com.evtanix.android.monitor.http.metrics.RequestMetrics;
import com.evtanix.android.monitor.http.report2.FailedRequestReport;
import com.evtanix.android.monitor.http.report2.NormalRequestReport;
import com.evtanix.android.monitor.http.report2.SlowRequestReport;
import com.evtanix.android.monitor.http.strategy.HttpConfig;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class CallEndTask implements Runnable {
    private RequestMetrics step;
    private AggregatedReportListener listener;
    private HttpConfig strategy;

    public CallEndTask(RequestMetrics stepBean, AggregatedReportListener eventListener, HttpConfig strategy) {
        Intrinsics.checkNotNullParameter(stepBean, "stepBean");
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        Intrinsics.checkNotNullParameter(strategy, "strategy");
        this.step = stepBean;
        this.listener = eventListener;
        this.strategy = strategy;
    }

    /**
     * Failure checks apply only when failure monitoring is enabled. A call then fails on any of
     * three conditions: a non-2 state, a status from 400 to 600 inclusive (for example 404), or
     * any non-empty error message.
     */
    private boolean isFailedRequest() {
        if (!strategy.isMonitorFailRequest()) {
            return false;
        }

        // every call result other than 2 counts as failed
        if (2 != step.getState()) {
            return true;
        }

        int code = step.getStatusCode();
        if (400 <= code && 600 >= code) {
            return true;
        }

        CharSequence error = step.getErrorMessage();
        return !(error == null || error.length() == 0);
    }

    /**
     * A threshold of zero or less turns slowness off. With a threshold of 1000, a duration of 1500
     * is slow and exactly 1000 is not.
     */
    private boolean isSlowRequest() {
        if (!strategy.isMonitorSlowRequest()) {
            return false;
        }

        int slowCall = strategy.getSlowThreshold();
        return slowCall > 0 && step.getCallDuration() > slowCall;
    }

    @Override
    public void run() {
        listener.recordCall(step.getUrl(), step.getCallDuration());

        boolean slowRequest = isSlowRequest();
        boolean failedRequest = isFailedRequest();

        JSONObject jsonObject = failedRequest ? FailedRequestReport.instance.buildReport(step)
                : slowRequest ? SlowRequestReport.instance.buildReport(step)
                : NormalRequestReport.instance.buildReport(step);
        listener.report(jsonObject, step.getUrl(), null,
                failedRequest || slowRequest);
    }
}
