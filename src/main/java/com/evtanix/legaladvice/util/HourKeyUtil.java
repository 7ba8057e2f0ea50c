package com.evtanix.legaladvice.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class HourKeyUtil {
    public static final HourKeyUtil INSTANCE = new HourKeyUtil();

    private HourKeyUtil() {
    }

    /**
     * Returns the current time shifted by s milliseconds as yyyyMMddHH, the hour of the day 00-23.
     */
    @SuppressLint("SimpleDateFormat")
    public final String getHourKey(long s) {
        long after = new Date().getTime() + s;
        String timeStr = new SimpleDateFormat("yyyyMMddHH").format(after);
        return timeStr;
    }



}
