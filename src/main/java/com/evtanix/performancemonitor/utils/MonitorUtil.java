package com.evtanix.performancemonitor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Helpers of the crash records: the record's name, its time, and stack texts cut to size.
 */
public final class MonitorUtil {

    /**
     * Longest stack text a record keeps.
     */
    private static final int STACK_LIMIT = 20000;
    private static final Random RANDOM = new Random();

    private MonitorUtil() {
    }

    /**
     * A name unique to this crash: the time to the millisecond and a random number.
     */
    public static String getQualifier() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + "_" + RANDOM.nextInt(10000);
    }

    public static String getTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /**
     * The first and last halves of an over-long stack (e.g. a StackOverflowError), joined by a
     * marker.
     */
    public static String takeHeadAndTail(StringBuffer stack) {
        if (stack.length() <= STACK_LIMIT) {
            return stack.toString();
        }
        int half = STACK_LIMIT / 2;
        return stack.substring(0, half) + "\n...\n" + stack.substring(stack.length() - half);
    }

    /**
     * The stack's start, cut at the limit.
     */
    public static String sunStringByLimit(StringBuffer stack) {
        return stack.length() <= STACK_LIMIT ? stack.toString() : stack.substring(0, STACK_LIMIT);
    }

    /**
     * Eight random letters and digits, for a user id when the app has none.
     */
    public static String randomString() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
