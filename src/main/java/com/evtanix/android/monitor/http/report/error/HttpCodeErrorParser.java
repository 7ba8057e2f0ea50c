/*
 * Error parser for HTTP status failures. It ignores the exception and builds the code from the
 * stored status, so 503 becomes "HTTP_503" and a null status becomes "HttpCodeUnknownError".
 */
package com.evtanix.android.monitor.http.report.error;

public final class HttpCodeErrorParser implements ErrorParser {

    public static final Companion companion = new Companion();
    private final Integer statusCode;

    public HttpCodeErrorParser(Integer statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toErrorCode(Exception exception) {
        return statusCode != null
                ? "HTTP_" + statusCode
                : "HttpCodeUnknownError";
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
