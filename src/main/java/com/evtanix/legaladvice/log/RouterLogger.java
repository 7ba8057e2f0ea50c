/*
 * Shared Logger that writes to Android's Log at the matching level, and only while enabled. Each
 * level method splits a long message into chunks of 2000 minus the tag length and logs each chunk
 * under the same tag. With trace turned on, every chunk gets a bracketed suffix describing the
 * current thread and one stack frame. A null or empty tag falls back to getDefaultTag.
 */
package com.evtanix.legaladvice.log;

import android.text.TextUtils;
import android.util.Log;

public class RouterLogger implements Logger {

    public static final RouterLogger instance = new RouterLogger();
    /**
     * volatile, so a switch flipped on one thread is seen by logging calls on other threads.
     */
    private volatile boolean enabled = false;
    private volatile boolean traceEnabled = false;

    /**
     * Returns the same object as the public instance field.
     */
    public static Logger getInstance() {
        return instance;
    }

    /**
     * 判断是否开启日志中的代码行数
     */
    private String appendCaller(String normalMsg) {
        String message = normalMsg;
        if (traceEnabled) {
            // Uses a fixed stack depth, so the reported frame depends on how many calls sit
            // between this line and the logging caller. Adding or removing a wrapper method shifts
            // which frame is reported.
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[3]; // 日志开关的位置决定到底能得到哪一个类的行号等，记得验证
            message += describeCaller(stackTrace);
        }
        return message;
    }

    /**
     * Thread id and name come from the current thread, and file, class, method and line come from
     * the given frame. The text ends with " ] " so that it reads as a suffix after the message.
     */
    static String describeCaller(final StackTraceElement stackTrace) {
        final String threadName = Thread.currentThread().getName();
        final String strFileName = stackTrace.getFileName();
        final int intLineNumber = stackTrace.getLineNumber();
        final String strMethodName = stackTrace.getMethodName();
        final String strClassName = stackTrace.getClassName();
        final StringBuilder string = new StringBuilder();
        final long currentActiveId = Thread.currentThread().getId();
        string.append("[");
        string.append("ThreadId=");
        string.append(currentActiveId);
        string.append(" & ThreadName=");
        string.append(threadName);
        string.append(" & FileName=");
        string.append(strFileName);
        string.append(" & ClassName=");
        string.append(strClassName);
        string.append(" & MethodName=");
        string.append(strMethodName);
        string.append(" & LineNumber=");
        string.append(intLineNumber);
        string.append(" ] ");
        return string.toString();
    }

    /**
     * 判断 tag 是否为空，为空则返回默认标签，不空则返回 tag
     */
    private String tagOrDefault(String tag) {
        // TextUtils.isEmpty is true for both null and "", so either of them gives the default tag.
        return TextUtils.isEmpty(tag) ? getDefaultTag() : tag;
    }

    /**
     * Public and overridable, so a subclass can change the fallback tag used by every level
     * method.
     */
    public String getDefaultTag() {
        return "Router";
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
    }

    @Override
    public void logException(String tag, String msg, Throwable throwable) {
        if (!enabled) {
            return;
        }
        String message = msg;
        // With the default tag "Router" (6 characters) the limit is 1994, so a 4000-character
        // message logs as chunks of 1994, 1994 and 12. The trace suffix is added after splitting
        // and is not counted. A null msg fails at the length check.
        int printLimit = 2000 - tagOrDefault(tag).length();
        while (message.length() > printLimit) {
            String substring = message.substring(0, printLimit);
            message = message.substring(printLimit);

            // The throwable is passed with every chunk, so its stack trace is printed once per
            // chunk.
            Log.e(tagOrDefault(tag), appendCaller(substring), throwable);
        }
        // The loop keeps going while the rest is longer than the limit. The leftover logged here
        // is therefore between 1 and printLimit characters, or empty only when msg was empty.
        Log.e(tagOrDefault(tag), appendCaller(message), throwable);
    }

    /**
     * Uses the same chunking as logException, without a throwable. error, verbose, warn and info
     * below differ from this only in the Log level.
     */
    @Override
    public void debug(String tag, String msg) {
        if (!enabled) {
            return;
        }
        String message = msg;
        int printLimit = 2000 - tagOrDefault(tag).length();
        while (message.length() > printLimit) {
            String substring = message.substring(0, printLimit);
            message = message.substring(printLimit);

            Log.d(tagOrDefault(tag), appendCaller(substring));
        }
        Log.d(tagOrDefault(tag), appendCaller(message));
    }

    @Override
    public void error(String tag, String msg) {
        if (!enabled) {
            return;
        }
        String message = msg;
        int printLimit = 2000 - tagOrDefault(tag).length();
        while (message.length() > printLimit) {
            String substring = message.substring(0, printLimit);
            message = message.substring(printLimit);

            Log.e(tagOrDefault(tag), appendCaller(substring));
        }
        Log.e(tagOrDefault(tag), appendCaller(message));
    }

    @Override
    public void verbose(String tag, String msg) {
        if (!enabled) {
            return;
        }
        String message = msg;
        int printLimit = 2000 - tagOrDefault(tag).length();
        while (message.length() > printLimit) {
            String substring = message.substring(0, printLimit);
            message = message.substring(printLimit);

            Log.v(tagOrDefault(tag), appendCaller(substring));
        }
        Log.v(tagOrDefault(tag), appendCaller(message));
    }

    @Override
    public void warn(String tag, String msg) {
        if (!enabled) {
            return;
        }
        String message = msg;
        int printLimit = 2000 - tagOrDefault(tag).length();
        while (message.length() > printLimit) {
            String substring = message.substring(0, printLimit);
            message = message.substring(printLimit);

            Log.w(tagOrDefault(tag), appendCaller(substring));
        }
        Log.w(tagOrDefault(tag), appendCaller(message));
    }

    @Override
    public void info(String tag, String msg) {
        if (!enabled) {
            return;
        }
        String message = msg;
        int printLimit = 2000 - tagOrDefault(tag).length();
        while (message.length() > printLimit) {
            String substring = message.substring(0, printLimit);
            message = message.substring(printLimit);

            Log.i(tagOrDefault(tag), appendCaller(substring));
        }
        // An empty msg still makes this one call, with an empty message plus the trace suffix when
        // trace is enabled.
        Log.i(tagOrDefault(tag), appendCaller(message));
    }
}
