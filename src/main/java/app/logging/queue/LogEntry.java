/*
 * Plain mutable record of one log call: level, message, tag, event id, arguments, throwable,
 * thread name, timestamp and context. QueueLogger fills each field through the setters before it
 * queues the entry. The fields are package-private, so classes in this package can read tag and
 * eventId, which have setters but no getters.
 */
package app.logging.queue;

import app.logging.core.LogContext;

public class LogEntry {

    LogLevel level;
    String message;
    String tag;
    String eventId;
    /**
     * Null for calls without arguments, such as verbose(message, eventId).
     */
    Object[] args;
    Throwable throwable;
    String threadName;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis() when QueueLogger builds
     * the entry.
     */
    long timestamp;
    LogContext context;

    public Object[] getArgs() {
        return args;
    }

    public LogLevel getLevel() {
        return level;
    }

    public LogContext getContext() {
        return context;
    }

    public String getMessage() {
        return message;
    }

    public String getThreadName() {
        return threadName;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public void setContext(LogContext context) {
        this.context = context;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
