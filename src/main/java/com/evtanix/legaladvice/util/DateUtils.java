/*
 * Static helpers for epoch-millisecond timestamps: gap checks, parsing and formatting with
 * SimpleDateFormat patterns, and a relative label. formatRelativeTime chooses that label's pattern
 * by calling isToday, isYesterday and getYearStart, then hands it to formatTime. isToday and
 * isYesterday reset the process-wide default time zone to GMT+8 on each call, so any Calendar or
 * SimpleDateFormat created afterwards without an explicit zone works in that zone. parseTime
 * always sets GMT+8 itself.
 */
package com.evtanix.legaladvice.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
  protected static final String[] WEEK_NAMES = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
  /** yyyyMMdd */
  public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()), MONTH_FORMAT = new SimpleDateFormat("yyyyMM", Locale.getDefault()), TIME_FORMAT = new SimpleDateFormat("HHmmss", Locale.getDefault());
  /** yyyy-MM-dd */
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
  /** yyyy-MM */
  public static final SimpleDateFormat YEAR_MONTH_FORMAT = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
  /** yyMM */
  public static final SimpleDateFormat SHORT_MONTH_FORMAT = new SimpleDateFormat("yyMM", Locale.getDefault());
  /** yyyy-MM-dd HH:mm:ss */
  public static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
  /** yyyyMMddHHmmss */
  public static final SimpleDateFormat COMPACT_DATETIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

  public static boolean isWithinRange(long time, long base, long range) {
    // The check is inclusive and ignores order: time 1000, base 4000 and range 3000 give a gap of
    // 3000, so true; range 2999 gives false.
    return (long)Math.abs(base - time) <= range;
  }

  public static boolean isWithinHalfHour(long time, long base) {
    // 1,800,000 ms is 30 minutes, and a gap of exactly that length still counts.
    long HALF_HOUR_TIME = 1800000L;
    return (long)Math.abs(base - time) <= HALF_HOUR_TIME;
  }

  public static String formatRelativeTime(long time) {
    try {
        long now = System.currentTimeMillis();
        long ago = now - time;
        if (ago < 0L) {
          return "";
        }

        // A timestamp up to one minute old shows only HH:mm, even when it falls just before
        // midnight on the previous day.
        if (ago <= 60000L) {
          return String.format("%s", formatTime(time, "HH:mm"));
        }

        if (isToday(time)) {
          return String.format("%s", formatTime(time, "HH:mm"));
        }

        // Adds the yesterday label before the clock time. isYesterday only matches within one
        // calendar year, so on the first day of a year, yesterday's timestamp falls through to the
        // full yyyy-MM-dd HH:mm form.
        if (isYesterday(time)) {
          return String.format("%s %s", "昨天", formatTime(time, "HH:mm"));
        }

        if (time >= getYearStart()) {
          return formatTime(time, "MM-dd HH:mm");
        }

        return formatTime(time, "yyyy-MM-dd HH:mm");
    } catch (NumberFormatException e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Returns the first millisecond of the current year in the default zone: hour, minute, second
   * and millisecond are zeroed before the day-of-year moves to 1.
   */
  public static long getYearStart() {
    long time = 0L;
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.clear(Calendar.MINUTE);
    calendar.clear(Calendar.SECOND);
    calendar.clear(Calendar.MILLISECOND);
    calendar.set(Calendar.DAY_OF_YEAR, 1);
    time = calendar.getTimeInMillis();
    return time;
  }

  @SuppressLint("SimpleDateFormat")
  public static String getToday() {
    String type = "yyyy-MM-dd";
    SimpleDateFormat format = new SimpleDateFormat(type);
    return format.format(new Date());
  }

  public static boolean isToday(long timeStamp) {
    if (timeStamp < 0L) {
      return false;
    } else {
      // Changes the default zone for the whole process, not just for this calculation.
      TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
      Calendar today = Calendar.getInstance();
      today.setTimeInMillis(System.currentTimeMillis());
      int y1 = today.get(Calendar.YEAR);
      int m1 = today.get(Calendar.MONTH);
      int d1 = today.get(Calendar.DATE);
      today.set(y1, m1, d1, 0, 0);
      long t1 = today.getTimeInMillis();
      // Hour 24 on the same date is rolled by the lenient Calendar to hour 0 of the next day, so
      // t2 lies one day after t1 and the test is the half-open window from t1 up to but excluding
      // t2.
      today.set(y1, m1, d1, 24, 0);
      long t2 = today.getTimeInMillis();
      return timeStamp >= t1 && timeStamp < t2;
    }
  }

  public static boolean isYesterday(long timeStamp) {
    if (timeStamp < 0L) {
      return false;
    } else {
      TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
      Calendar today = Calendar.getInstance();
      today.setTimeInMillis(System.currentTimeMillis());
      Calendar timeStampDate = Calendar.getInstance();
      timeStampDate.setTimeInMillis(timeStamp);
      int todayYear = today.get(Calendar.YEAR);
      if (todayYear != timeStampDate.get(Calendar.YEAR)) {
        return false;
      } else {
        int todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
        int timeStampDayOfYear = timeStampDate.get(Calendar.DAY_OF_YEAR);
        // The two dates must be exactly one day apart: with today on day 100, a stamp on day 99
        // gives true and one on day 98 gives false.
        return todayDayOfYear - timeStampDayOfYear == 1;
      }
    }
  }

  /**
   * Returns 0 for an empty string or pattern, a null parse result or any parse exception, which is
   * the same value as the epoch instant.
   */
  public static long parseTime(String time, String format) {
    if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(format)) {
      long timeStamp = 0L;

      try {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date date = formatter.parse(time);
        timeStamp = date == null ? 0L : date.getTime();
      } catch (Exception e) {
        e.printStackTrace();
      }

      return timeStamp;
    } else {
      return 0L;
    }
  }

  /**
   * Formats with the default locale and the current default zone. An empty pattern returns an
   * empty string; an invalid one prints the exception and also returns an empty string.
   */
  public static String formatTime(long timeStamp, String format) {
    if (TextUtils.isEmpty(format)) {
      return "";
    } else {
      String formatTime = "";

      try {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatTime = formatter.format(new Date(timeStamp));
      } catch (Exception e) {
        e.printStackTrace();
      }

      return formatTime;
    }
  }
}
