/*
 * Debounces taps with one process-wide timestamp that all callers share, so an accepted or
 * rejected tap anywhere affects the next check everywhere. Every overload and alias ends in
 * checkClickInterval(long).
 */
package com.evtanix.legaladvice.util;

public final class ClickGuard {
    public static final ClickGuard instance = new ClickGuard();
    /**
     * Null until the first check, so that check always passes.
     */
    private static Long lastClickTime;

    private ClickGuard() {
    }

    // 距上次调用超过 interval 毫秒时返回 true，并记录本次调用时间
    public static final boolean checkClickInterval(long interval) {
        long curTimeMs = System.currentTimeMillis();
        Long lastTime = lastClickTime;
        long offsetMs = lastTime != null ? lastTime : 0L;
        boolean forbidden = curTimeMs - offsetMs < interval;
        // The time is stored even for rejected taps, which keeps the block going. With 500 ms,
        // taps at 1000, 1300 and 1700 give true, false and false, and a tap at 2300 gives true.
        lastClickTime = curTimeMs;
        return forbidden ^ true;
    }

    public static boolean checkClickInterval(long interval, int mask, Object marker) {
        // Bit 1 of mask forces the 500 ms default over the passed interval. marker is ignored.
        if ((mask & 1) != 0) {
            interval = 500L;
        }

        return checkClickInterval(interval);
    }

    /** The check with the default 500 ms interval. */
    public static boolean checkClickInterval() {
        return checkClickInterval(500L);
    }

    public static boolean canClick(long interval, int mask, Object marker) {
        return checkClickInterval(interval, mask, marker);
    }

    public static boolean isNotFastClick(long interval, int mask, Object marker) {
        return checkClickInterval(interval, mask, marker);
    }

    public static boolean checkClickInterval$default(long interval, int mask, Object marker) {
        return checkClickInterval(interval, mask, marker);
    }

    /** True when the tap is accepted (outside the interval), like checkClickInterval. */
    public static boolean isFastClick$default(long interval, int mask, Object marker) {
        return checkClickInterval(interval, mask, marker);
    }
}
