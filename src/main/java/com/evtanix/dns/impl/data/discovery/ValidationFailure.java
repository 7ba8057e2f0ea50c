/*
 * Lists nine failure kinds as plain constants with no fields or methods.
 */
package com.evtanix.dns.impl.data.discovery;

public enum ValidationFailure {
    AUTHORIZATION_INVALID,
    SIGNATURE_INVALID,
    SCOPE_INVALID,
    NONCE_MISMATCH,
    CONFIG_EXPIRED_OR_TIME_INVALID,
    ENDPOINT_NOT_AUTHORIZED,
    POLICY_NOT_AUTHORIZED,
    ROLLBACK_REJECTED,
    CATALOG_CONFLICT;
}
