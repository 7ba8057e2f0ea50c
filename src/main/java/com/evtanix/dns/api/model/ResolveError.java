package com.evtanix.dns.api.model;

/**
 * Classifies failures that can occur while resolving a hostname.
 */
public enum ResolveError {
    /** Resolver has not been initialized. */
    NOT_INITIALIZED,
    /** Remote resolver is unavailable. */
    UNAVAILABLE,
    /** Caller supplied an invalid request. */
    INVALID_REQUEST,
    /** No addresses were returned by the resolver. */
    NO_ADDRESS,
    /** Resolution timed out before completion. */
    TIMEOUT,
    /** Resolution was cancelled by the caller. */
    CANCELLED,
    /** Resolver rejected the request due to overload. */
    OVERLOADED,
    /** Network configuration changed while resolving. */
    NETWORK_CHANGED,
    /** Unexpected internal error occurred. */
    INTERNAL_ERROR
}
