package app.discovery.query;

/**
 * What triggered a refresh.
 */
public enum RefreshTrigger {
    FOREGROUND,
    NEAR_EXPIRY,
    LOW_AVAILABLE_IPS,
}
