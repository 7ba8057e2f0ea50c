/*
 * Error parser that maps every exception, of whatever type, to the fixed code "Cancel".
 */
package com.evtanix.android.monitor.http.report.error;

public final class CancelErrorParser implements ErrorParser {

    public static final Companion companion = new Companion();

    @Override
    public String toErrorCode(Exception exception) {
        return "Cancel";
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
