/*
 * Maps TCP-stage exceptions to error codes by their class alone; the message is never read. A null
 * or unlisted exception becomes "TcpUnknownError".
 */
package com.evtanix.android.monitor.http.report.error;

import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;

public final class TcpErrorParser implements ErrorParser {
    private static final class Companion {
        private Companion() {
        }
    }

    @Deprecated
    public static final Companion companion = new Companion();

    @Override
    public String toErrorCode(Exception exception) {
        // Checked from top to bottom, and the first match wins. An HttpRetryException is reported
        // as "TcpTooManyRedirectsError".
        return exception instanceof ConnectException ? "TcpConnectFailed"
                : exception instanceof SocketTimeoutException ? "TcpTimeoutError"
                : exception instanceof NoRouteToHostException ? "TcpNoRouteToHostError"
                : exception instanceof PortUnreachableException ? "TcpUnreachableError"
                : exception instanceof HttpRetryException ? "TcpTooManyRedirectsError"
                : "TcpUnknownError";
    }
}
