/*
 * Contract for turning a request exception into a short error code string.
 */
package com.evtanix.android.monitor.http.report.error;

public interface ErrorParser {
    String toErrorCode(Exception exception);
}
