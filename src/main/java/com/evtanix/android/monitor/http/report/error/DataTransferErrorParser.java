/*
 * Fallback parser for stages the factory does not list; it maps every exception to the fixed code
 * "DataTransferUnknownError".
 */
package com.evtanix.android.monitor.http.report.error;

public final class DataTransferErrorParser implements ErrorParser {

    public static final Companion companion = new Companion();

    @Override
    public String toErrorCode(Exception exception) {
        return "DataTransferUnknownError";
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
