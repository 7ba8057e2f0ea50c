package com.evtanix.dns.api.model;

/**
 * Describes the origin of a successful DNS resolution.
 */
public enum ResolveSource {
    /** Resolved via DNS-over-HTTPS. */
    DOH,
    /** Resolved via the platform system resolver. */
    SYSTEM
}
