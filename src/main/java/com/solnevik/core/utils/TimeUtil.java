/*
 * Time helpers for unix seconds and for "yyyy-MM-dd HH:mm:ss" text, compared by calendar date in
 * the device's default time zone.
 */
package com.solnevik.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    protected static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Current unix time in seconds. */
    public static long unixTime() {
        // Integer division rounds down, so for example 12999 ms gives 12 seconds.
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time lies on today's date (device time zone). */
    public static boolean IsToday(String time) throws ParseException {
        return isDaysAgo(time, 0);
    }

    /** Whether the date of a "yyyy-MM-dd HH:mm:ss" time is the given number of days before today. */
    protected static boolean isDaysAgo(String time, int days) throws ParseException {
        // A new SimpleDateFormat is built per call because that class is not thread-safe. parse
        // throws ParseException when the text does not start with the pattern.
        Date date = new SimpleDateFormat(DATE_TIME_FORMAT).parse(time);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        Calendar given = Calendar.getInstance();
        given.setTime(date);
        // Only year and day of year are compared, so isDaysAgo(t, 1) is true for 23:59 yesterday
        // even when it is now 00:01.
        return given.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && given.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
