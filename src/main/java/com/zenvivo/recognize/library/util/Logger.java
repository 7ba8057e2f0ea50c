package com.zenvivo.recognize.library.util;

import android.util.Log;

/**
 * The SDK's log, off until {@link com.zenvivo.recognize.library.RecognizeSdk#openLog(boolean)} turns it on.
 */
public final class Logger {

    private static final String TAG = "RecognizeSdk";
    private static volatile boolean enabled;

    private Logger() {
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static void verbose(String msg) {
        if (enabled) Log.v(TAG, msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    /** A step of the recognition the caller may want to follow (token, results). */
    public static void notice(String msg) {
        if (enabled) Log.i(TAG, "[notice] " + msg);
    }

    public static void warn(String msg) {
        if (enabled) Log.w(TAG, msg);
    }
}
