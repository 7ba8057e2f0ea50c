package app.discovery.query;

/**
 * Declares two constants, RESPONDED and TRANSPORT_FAILURE, with ordinals 0 and 1.
 */
public enum QueryOutcome {
    RESPONDED,
    TRANSPORT_FAILURE
}
