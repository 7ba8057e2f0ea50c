package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.log.core.LogHandler;
import com.evtanix.legaladvice.log.RouterLogger;

import f.e0.d.n;

/**
 * Static logging facade; every call goes through the one handler fetched when the class loads.
 */
public final class Logger {
    public static final Logger INSTANCE = new Logger();
    private static final LogHandler delegate;

    private Logger() {
    }

    public static final void debug(String tag, String msg) {
        delegate.d(tag, msg);
    }

    public static final void info(String tag, String msg) {
        delegate.i(tag, msg);
    }

    public static final void warn(String tag, String msg) {
        delegate.w(tag, msg);
    }

    public static final void error(String tag, String msg) {
        delegate.e(tag, msg);
    }

    static {
        // Set once in the static initializer, so changing the RouterLogger instance later has no
        // effect here.
        LogHandler instance = RouterLogger.getInstance();
        n.e(instance, "getInstance()");
        delegate = instance;
    }
}
