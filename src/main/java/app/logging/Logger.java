package app.logging;

/**
 * Logging calls with a message, an event id and up to two arguments.
 */
public interface Logger {

    void verbose(String message, String eventId);

    void verbose(String message, String eventId, Object arg1, Object arg2);

    void debug(String message, String eventId, Object arg);

    void debug(String message, String eventId, Object arg1, Object arg2);

    void debug(String message, String eventId, Object... args);

    void info(String message, String eventId, Object arg1, Object arg2);

    void w(String message, String eventId);

    void warn(String message, String eventId, Object arg1, Object arg2);

    void error(String message, String eventId, Object arg1, Object arg2);
}
