package app.discovery.query;

/**
 * Declares two constants, MANAGED and SYSTEM, with ordinals 0 and 1.
 */
public enum ConfigOrigin {
    MANAGED,
    SYSTEM
}
