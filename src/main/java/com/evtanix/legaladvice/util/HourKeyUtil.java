package com.evtanix.legaladvice.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class HourKeyUtil {
    public static final HourKeyUtil INSTANCE = new HourKeyUtil();

    private HourKeyUtil() {
    }

    /**
     * Returns the current time shifted by s milliseconds as yyyyMMddhh; hh is the 12-hour field,
     * so 01 and 13 o'clock on the same day give the same key.
     */
    @SuppressLint("SimpleDateFormat")
    public final String getHourKey(long s) {
        long after = new Date().getTime() + s;
        String timeStr = new SimpleDateFormat("yyyyMMddhh").format(after);
        return timeStr;
    }



}
