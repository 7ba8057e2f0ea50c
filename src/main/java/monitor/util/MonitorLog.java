/*
 * Routes the monitor's log calls through one static LogPrinter. The enabled flag only controls
 * Logcat output. Error and exception messages are also passed to LogFacade as "ERROR" entries
 * whether or not it is set, so disabling logging does not stop that reporting.
 */
package monitor.util;

import android.util.Log;

import app.monitor.log.LogFacade;

public class MonitorLog {
    /**
     * Off by default, so nothing reaches Logcat until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean e) {
        enabled = e;
    }

    private static LogPrinter printer = new LogPrinter() {
        @Override
        public void debug(String tag, String format, Object... args) {
            if (MonitorLog.enabled) {
                // Formatting runs only when arguments are given, so a message that contains a
                // percent sign but has no arguments is logged as it is and does not reach
                // String.format.
                String msg = (args == null || args.length == 0) ? format : String.format(format, args);
                Log.d(tag, msg);
            }
        }

        @Override
        public void warning(String tag, String format, Object... args) {
            if (MonitorLog.enabled) {
                String msg = (args == null || args.length == 0) ? format : String.format(format, args);
                Log.w(tag, msg);
            }
        }

        @Override
        public void exception(String tag, Throwable e, String format, Object... args) {
            // The message is built before the enabled check because it is forwarded below even
            // when Logcat output is off.
            String msg = (args == null || args.length == 0) ? format : String.format(format, args);
            msg = msg == null ? "" : msg;
            // A null format becomes an empty string first, so the result is then just two spaces
            // followed by the stack trace.
            msg = msg + "  " + Log.getStackTraceString(e);
            if (MonitorLog.enabled) {
                Log.e(tag, msg);
            }
            LogFacade.INSTANCE.logSimple("ERROR", tag, msg);
        }

        @Override
        public void error(String tag, String format, Object... args) {
            String msg = (args == null || args.length == 0) ? format : String.format(format, args);
            if (MonitorLog.enabled) {
                Log.e(tag, msg);
            }
            LogFacade.INSTANCE.logSimple("ERROR", tag, msg);
        }
    };

    public static void logDebug(String tag, String format, Object... args) {
        if (printer != null) {
            printer.debug(tag, format, args);
        }
    }

    public static void logError(String tag, String format, Object... args) {
        if (printer != null) {
            printer.error(tag, format, args);
        }
    }

    public static void logException(String tag, Throwable e, String format, Object... args) {
        if (printer != null) {
            printer.exception(tag, e, format, args);
        }
    }

    public static void logWarning(String tag, String format, Object... args) {
        if (printer != null) {
            printer.warning(tag, format, args);
        }
    }

    public interface LogPrinter {
        void debug(String tag, String format, Object... args);

        void error(String tag, String format, Object... args);

        void exception(String tag, Throwable e, String format, Object... args);

        void warning(String tag, String format, Object... args);
    }
}
