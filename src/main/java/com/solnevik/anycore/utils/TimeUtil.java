/*
 * Date and time-of-day checks added to core's TimeUtil. They all use the device's default time
 * zone and calendar.
 */
package com.solnevik.anycore.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeUtil extends com.solnevik.core.utils.TimeUtil {

    /** Whether a "yyyy-MM-dd HH:mm:ss" time lies on yesterday's date (device time zone). */
    public static boolean IsYesterday(String time) throws ParseException {
        // Delegates to the inherited isDaysAgo with a distance of one day.
        return isDaysAgo(time, 1);
    }

    /** Whether two millisecond times fall on the same date. */
    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        // Compares year and day of year, not elapsed time. For example, 23:59 and 00:01 the next
        // day are two minutes apart but give false.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether the time of day of a millisecond time lies in [h1:m1, h2:m2]; a range whose end is
     * before its start runs over midnight.
     */
    public static boolean isCurrentInTimeScope(long millis, int beginHour, int beginMinute, int endHour, int endMinute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Minutes since midnight; for example, 14:30 gives 870.
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int begin = beginHour * 60 + beginMinute;
        int end = endHour * 60 + endMinute;
        if (begin <= end) {
            return now >= begin && now <= end;
        }
        // The window crosses midnight here, and both ends are inclusive. For 22:00 to 06:00, begin
        // is 1320 and end is 360: 23:00 (1380) is inside, 05:00 (300) is inside, and 12:00 (720)
        // is outside.
        return now >= begin || now <= end;
    }

    /** Whether the date ("yyyy-MM-dd") of a unix time in seconds is one of the given dates. */
    public static boolean isCurrentInTimeHoliday(long seconds, List<?> dates) {
        if (dates == null) {
            return false;
        }
        // Multiplying seconds by 1000 gives milliseconds. SimpleDateFormat formats the date in the
        // default time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
        for (Object date : dates) {
            // Each entry is turned into a string and trimmed, so " 2020-01-01 " or any object
            // whose toString is that date also matches.
            if (date != null && today.equals(String.valueOf(date).trim())) {
                return true;
            }
        }
        return false;
    }
}
