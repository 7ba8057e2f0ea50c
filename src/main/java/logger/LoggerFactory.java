package logger;

import java.util.concurrent.ConcurrentHashMap;

import monitor.util.MonitorLog;

/**
 * One logger per name; each writes through MonitorLog, so it prints only while the monitor's
 * debug output is on.
 */
public final class LoggerFactory {

    private static final ConcurrentHashMap<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    private LoggerFactory() {
    }

    public static Logger getLogger(String name) {
        Logger logger = LOGGERS.get(name);
        if (logger == null) {
            LOGGERS.putIfAbsent(name, new MonitorLogger(name));
            logger = LOGGERS.get(name);
        }
        return logger;
    }

    private static final class MonitorLogger implements Logger {
        private final String name;

        MonitorLogger(String name) {
            this.name = name;
        }

        @Override
        public void d(String tag, String message) {
            MonitorLog.logDebug(name + "." + tag, message);
        }

        @Override
        public void w(String tag, String message) {
            MonitorLog.logWarning(name + "." + tag, message);
        }

        @Override
        public void log(String tag, String format, Object... args) {
            d(tag, fill(format, args));
        }

        @Override
        public void logValue(String tag, String format, Object value) {
            d(tag, fill(format, value));
        }

        @Override
        public void logValues(String tag, String format, Object... values) {
            d(tag, fill(format, values));
        }

        /**
         * Replaces each "{}" with the next value; values left over are appended.
         */
        private static String fill(String format, Object... values) {
            StringBuilder sb = new StringBuilder();
            int start = 0;
            int index = 0;
            String text = format != null ? format : "";
            int at;
            while ((at = text.indexOf("{}", start)) >= 0 && values != null && index < values.length) {
                sb.append(text, start, at).append(values[index++]);
                start = at + 2;
            }
            sb.append(text.substring(start));
            while (values != null && index < values.length) {
                sb.append(' ').append(values[index++]);
            }
            return sb.toString();
        }
    }
}
