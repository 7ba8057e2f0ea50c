/*
 * Static logging facade that forwards each level, from debug to error, to a single delegate logger
 * taken from RouterLogger when the class first loads.
 */
package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.log.RouterLogger;

import kotlin.jvm.internal.Intrinsics;

public final class Logger {
    public static final Logger INSTANCE = new Logger();
    private static final com.evtanix.legaladvice.log.Logger delegate;

    private Logger() {
    }

    public static final void debug(String tag, String msg) {
        delegate.debug(tag, msg);
    }

    public static final void info(String tag, String msg) {
        delegate.info(tag, msg);
    }

    public static final void warn(String tag, String msg) {
        delegate.warn(tag, msg);
    }

    public static final void error(String tag, String msg) {
        delegate.error(tag, msg);
    }

    static {
        // Runs once at class load. A null from getInstance makes the check throw, which fails
        // class initialization, so later calls to this class cannot log.
        com.evtanix.legaladvice.log.Logger instance = RouterLogger.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
        delegate = instance;
    }
}
