package com.evtanix.legaladvice.log;

/**
 * Logging interface with an on/off switch, an optional caller trace and one method per log level.
 */
public interface Logger {

    void setEnabled(boolean enabled);

    void setTraceEnabled(boolean traceEnabled);

    void logException(String tag, String msg, Throwable throwable);

    void d(String tag, String msg);

    void e(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void i(String tag, String msg);

}
