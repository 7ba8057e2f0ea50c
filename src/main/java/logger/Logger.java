package logger;

/**
 * Named logger of the log upload service. Messages take "{}" placeholders, filled in order by
 * the values given.
 */
public interface Logger {

    void d(String tag, String message);

    void w(String tag, String message);

    void log(String tag, String format, Object... args);

    void logValue(String tag, String format, Object value);

    void logValues(String tag, String format, Object... values);
}
