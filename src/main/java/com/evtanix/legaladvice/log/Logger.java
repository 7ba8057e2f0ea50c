/*
 * Logging contract with tag-and-message methods for each level, an exception variant, and two
 * on/off switches.
 */
package com.evtanix.legaladvice.log;

public interface Logger {

    void setEnabled(boolean enabled);

    void setTraceEnabled(boolean traceEnabled);

    void logException(String tag, String msg, Throwable throwable);

    void debug(String tag, String msg);

    void error(String tag, String msg);

    void verbose(String tag, String msg);

    void warn(String tag, String msg);

    void info(String tag, String msg);

}
