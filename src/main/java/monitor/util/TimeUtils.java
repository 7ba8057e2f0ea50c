package monitor.util;

import log.util.DateUtil;

/**
 * Log time helpers; times are written as "yyyy-MM-dd HH:mm:ss.SSS" (log.util.DateUtil).
 */
public final class TimeUtils {

    public static final TimeUtils INSTANCE = new TimeUtils();

    private TimeUtils() {
    }

    public static String currentTime() {
        return DateUtil.formatTime(System.currentTimeMillis());
    }

    public static String now() {
        return currentTime();
    }

    /**
     * A negative duration (an unset step) counts as 0.
     */
    public static long safeDuration(long duration) {
        return Math.max(duration, 0L);
    }

    public final String format(long time) {
        return DateUtil.formatTime(time);
    }

    /**
     * -1 for null or unparsable text.
     */
    public final long parse(String time) {
        if (time == null || time.length() == 0) {
            return -1L;
        }
        return DateUtil.parseTime(time);
    }
}
