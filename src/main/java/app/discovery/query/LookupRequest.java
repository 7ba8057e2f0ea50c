/*
 * Checks and holds one hostname lookup with its time limit.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;

/**
 * A lookup request for a normalized hostname with a positive timeout.
 */
public final class LookupRequest {
    private final String hostname;
    private final long timeoutMillis;

    public LookupRequest(String hostname, long timeoutMillis) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        this.timeoutMillis = timeoutMillis;
        // The hostname is normalized through HostnameValidator before the timeout is checked, so
        // getHostname returns the normalized form, not the argument.
        this.hostname = HostnameValidator.INSTANCE.normalizeHostname(hostname);
        // A zero or negative timeout throws IllegalArgumentException.
        if (!(this.timeoutMillis > 0L)) {
            String message = "timeoutMillis must be positive".toString();
            throw new IllegalArgumentException(message);
        }
    }

    public final String getHostname() {
        return this.hostname;
    }

    public final long getTimeoutMillis() {
        return this.timeoutMillis;
    }
}
