/*
 * Process-wide logger under one fixed tag. Every logging call catches RuntimeException, including
 * reads of application flags and loggability, so logging never throws into its callers.
 */
package app.network.monitor;

import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Android 侧日志入口。
 * 只在显式开启、可加载调试日志或应用 debuggable 时输出 debug，warning 始终输出。
 */
public final class DnsLogger {

    private static final String TAG = "HexinDns";

    /**
     * Set only by initFromContext; volatile so that readers on any thread see the latest value
     * without locking.
     */
    private static volatile boolean debuggable;

    /**
     * Null until setDebugOverride is called; once set, it replaces the debuggable flag, and no
     * code here resets it to null.
     */
    @org.jetbrains.annotations.Nullable()
    private static volatile Boolean debugOverride;

    @org.jetbrains.annotations.NotNull()
    public static final app.network.monitor.DnsLogger INSTANCE = new DnsLogger();

    private DnsLogger() { super(); }

    public final void initFromContext(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        boolean debuggableApp = false;
        try {
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggableApp = true;
            }
        } catch (RuntimeException ignored) {
        }
        // If reading the application info throws, the flag ends up false.
        debuggable = debuggableApp;
    }

    public final void debug(@org.jetbrains.annotations.NotNull()
    java.lang.String message) {
        if (!isDebug()) {
            return;
        }
        try {
            // Debug messages are written at info priority.
            Log.i(TAG, message);
        } catch (RuntimeException ignored) {
        }
    }

    public final void warn(@org.jetbrains.annotations.NotNull()
    java.lang.String message, @org.jetbrains.annotations.Nullable()
    java.lang.Throwable error) {
        try {
            Log.w(TAG, message, error);
        } catch (RuntimeException ignored) {
        }
    }

    private final boolean isLoggableDebug() {
        boolean loggable = false;
        try {
            loggable = Log.isLoggable(TAG, Log.DEBUG);
        } catch (RuntimeException ignored) {
        }
        return loggable;
    }

    public final boolean isDebug() {
        Boolean override = debugOverride;
        // The override only replaces the debuggable flag: with the override set to false, debug
        // output still appears when the tag is loggable at DEBUG.
        return (override == null ? debuggable : override.booleanValue()) || isLoggableDebug();
    }

    public final void setDebugOverride(boolean enabled) {
        debugOverride = enabled;
    }
}
