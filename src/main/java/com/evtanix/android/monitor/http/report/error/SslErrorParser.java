/*
 * Classifies TLS-stage exceptions into error codes by type. A null or unmatched exception falls
 * back to "SslUnknownError".
 */
package com.evtanix.android.monitor.http.report.error;

import kotlin.text.StringsKt;

import java.net.SocketTimeoutException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public final class SslErrorParser implements ErrorParser {

    private static final class Companion {
        private Companion() {
        }
    }

    @Deprecated
    public static final Companion companion = new Companion();

    @Override
    public String toErrorCode(Exception exception) {
        String result = "SslUnknownError";

        // A handshake exception is judged by its message. One containing the lowercase word
        // "certificate" counts as a certificate error, because the match is case-sensitive. Any
        // other message, or none, counts as a connection failure.
        if (!(exception instanceof SSLHandshakeException)) {
            // Certificate and peer-verification exceptions share the certificate code, while
            // timeouts and protocol exceptions each get their own code.
            if (!(exception instanceof CertificateException) && !(exception instanceof SSLPeerUnverifiedException)) {
                if (exception instanceof SocketTimeoutException) {
                    result = "SslConnectionTimeout";
                } else if (exception instanceof SSLProtocolException) {
                    result = "SsLProtocolError";
                }
            } else {
                result = "SslCertificateError";
            }
        } else {
            SSLHandshakeException sslHandshakeException = (SSLHandshakeException) exception;
            String message = sslHandshakeException.getMessage();
            if (message != null && StringsKt.contains(message, "certificate", false)) {
                result = "SslCertificateError";
            } else {
                result = "SslConnectionFailed";
            }
        }
        return result;
    }
}
