package app.logging.queue;

/**
 * Severity of a queued log entry, lowest first.
 */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
