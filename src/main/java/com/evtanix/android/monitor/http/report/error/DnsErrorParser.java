/*
 * Classifies DNS-stage failures. A SocketTimeoutException becomes "DnsServerTimeout", and any
 * other exception, including null, becomes "DnsParseFailed".
 */
package com.evtanix.android.monitor.http.report.error;

import java.net.SocketTimeoutException;

public final class DnsErrorParser implements ErrorParser {

    @Deprecated
    public static final Companion companion = new Companion();

    @Override
    public String toErrorCode(Exception exception) {
        if (exception != null && exception instanceof SocketTimeoutException) {
            return "DnsServerTimeout";
        } else {
            return "DnsParseFailed";
        }
    }

    private static final class Companion {
        private Companion() {
        }
    }
}
