/*
 * Carries a DNS failure as an IOException tagged with an ErrorKind, plus an optional HTTP status
 * and DNS response code. Callers decide how to handle it through isRetryable and isNoFallback.
 */
package app.discovery.query;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * DNS error with a kind, optional HTTP status and response code, and a no-fallback flag.
 */
public final class DnsException extends IOException {
    private final ErrorKind kind;
    private final Integer httpStatus;
    private final Integer responseCode;
    private final boolean noFallback;

    public DnsException(ErrorKind kind, String message, Throwable cause, Integer httpStatus, Integer responseCode, boolean noFallback) {
        super(message, cause);
        Intrinsics.checkNotNullParameter(kind, "kind");
        Intrinsics.checkNotNullParameter(message, "message");
        this.kind = kind;
        this.httpStatus = httpStatus;
        this.responseCode = responseCode;
        this.noFallback = noFallback;
    }

    /**
     * Defaults constructor: mask bits 4, 8 and 0x10 replace cause, httpStatus and responseCode
     * with null, and bit 0x20 sets noFallback to false. kind and message always come from the
     * arguments, so mask 0x3C keeps only those two.
     */
    public DnsException(ErrorKind kind, String message, Throwable cause, Integer httpStatus, Integer responseCode, boolean noFallback, int mask, DefaultConstructorMarker marker) {
        this(kind, message, (mask & 4) != 0 ? null : cause, (mask & 8) != 0 ? null : httpStatus,
                (mask & 0x10) != 0 ? null : responseCode, (mask & 0x20) != 0 ? false : noFallback);
    }

    public final Integer getHttpStatus() {
        return this.httpStatus;
    }

    public final ErrorKind getKind() {
        return this.kind;
    }

    public final Integer getResponseCode() {
        return this.responseCode;
    }

    public final boolean isNoFallback() {
        return this.noFallback;
    }

    // Network, SERVFAIL and HTTP 5xx errors are retryable.
    public final boolean isRetryable() {
        ErrorKind current = this.kind;
        ErrorKind expected = ErrorKind.NETWORK;
        boolean retryable = false;
        if (current != expected) {
            current = this.kind;
            expected = ErrorKind.SERVFAIL;
            if (current != expected) {
                current = this.kind;
                expected = ErrorKind.HTTP_STATUS;
                if (current != expected) {
                    // Every other kind, such as DEADLINE or REFUSED, returns false here.
                    return retryable;
                }

                // A missing status counts as 0, so HTTP_STATUS with a null status is not
                // retryable; 503 is retryable and 404 is not.
                if ((this.httpStatus == null ? 0 : this.httpStatus) < 500) {
                    return retryable;
                }
            }
        }

        retryable = true;
        return retryable;
    }

    public static enum ErrorKind {
        CANCELLED,
        DEADLINE,
        NOT_STARTED,
        OFFLINE,
        HTTP_STATUS,
        PROTOCOL,
        NETWORK,
        SERVFAIL,
        REFUSED;
    }
}
