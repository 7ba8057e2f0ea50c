/*
 * Logger that defers output: each log method builds a LogEntry and appends it to a caller-supplied
 * queue. Formatting and writing are left to whatever drains that queue. The tag and context come
 * from the LogContext given at construction and are shared by every entry. The timestamp and
 * thread name are captured on the calling thread at call time. Because add runs on whichever
 * thread logs, thread safety depends on the queue passed in.
 */
package app.logging.queue;

import app.logging.Logger;
import app.logging.core.LogContext;

import java.util.Queue;

public class QueueLogger implements Logger {

    private Queue<LogEntry> entries;
    private LogContext context;
    private String tag;

    /**
     * ctx must be non-null, because its name is read here to become the tag.
     */
    public QueueLogger(LogContext ctx, Queue<LogEntry> entries) {
        this.context = ctx;
        this.tag = ctx.getName();
        this.entries=entries;
    }

    /**
     * Every caller here passes null for t. Two-argument overloads wrap their values in a new
     * two-element array, the one-argument overload in a one-element array, and the message-only
     * forms store null.
     */
    private void enqueue(LogLevel level, String msg, String eventId, Object[] args, Throwable t) {
        LogEntry entry = new LogEntry();
        entry.setTimestamp(System.currentTimeMillis());
        entry.setLevel(level);
        entry.setContext(context);
        entry.setTag(tag);
        entry.setMessage(msg);
        entry.setEventId(eventId);
        entry.setArgs(args);
        entry.setThrowable(t);
        entry.setThreadName(Thread.currentThread().getName());
        entries.add(entry);
    }

    @Override
    public void debug(String message, String eventId, Object... args) {
        enqueue(LogLevel.DEBUG, message, eventId, args, null);
    }

    @Override
    public void info(String message, String eventId, Object arg1, Object arg2) {
        enqueue(LogLevel.INFO, message, eventId, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void debug(String message, String eventId, Object arg) {
        enqueue(LogLevel.DEBUG, message, eventId, new Object[]{arg}, null);
    }

    @Override
    public void verbose(String message, String eventId) {
        enqueue(LogLevel.VERBOSE, message, eventId, null, null);
    }

    @Override
    public void error(String message, String eventId, Object arg1, Object arg2) {
        enqueue(LogLevel.ERROR, message, eventId, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void verbose(String message, String eventId, Object arg1, Object arg2) {
        enqueue(LogLevel.VERBOSE, message, eventId, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void warn(String message, String eventId, Object arg1, Object arg2) {
        enqueue(LogLevel.WARN, message, eventId, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void w(String message, String eventId) {
        enqueue(LogLevel.WARN, message, eventId, null, null);
    }

    @Override
    public void debug(String message, String eventId, Object arg1, Object arg2) {
        enqueue(LogLevel.DEBUG, message, eventId, new Object[]{arg1, arg2}, null);
    }
}
