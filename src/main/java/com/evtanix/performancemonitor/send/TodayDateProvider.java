/*
 * Supplies the current date in the default time zone as an eight-digit yyyyMMdd string.
 * CrashHistoryUploadController reads it lazily as the key of its daily count.
 */
package com.evtanix.performancemonitor.send;

import kotlin.jvm.functions.Function0;

import java.text.SimpleDateFormat;
import java.util.Date;

final class TodayDateProvider implements Function0<String> {

    public static final TodayDateProvider INSTANCE = new TodayDateProvider();

    @Override
    public String invoke() {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(new Date());
    }

}
