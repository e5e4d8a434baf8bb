package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {

    // 0001-01-01 00:00:00 local time, the "never" date of the stored rows
    public static final long MIN_DATE = new GregorianCalendar(1, Calendar.JANUARY, 1).getTimeInMillis();

    private static final String[] ZILE = {"Du", "Lu", "Ma", "Mi", "Jo", "Vi", "S\u00e2"};

    // Stored dates are "yyyy-MM-dd HH:mm:ss" text, so the day runs from 00:00:00 to 23:59:59
    public static String formatStartOfDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.getDefault()).format(date);
    }

    public static String formatEndOfDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd 23:59:59", Locale.getDefault()).format(date);
    }

    public static boolean isSameDay(Date first, Date second) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(first).equals(sdf.format(second));
    }

    public static String dayOfWeekAbbrev(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return ZILE[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static long secondsBetween(Date from, Date to) {
        return (to.getTime() - from.getTime()) / 1000;
    }

    public static long minutesBetween(Date from, Date to) {
        return (to.getTime() - from.getTime()) / 60000;
    }

    public static Date truncateToDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isYearOne(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) == 1;
    }

    public static boolean isPast(Date date) {
        return date.before(new Date());
    }

    // "yyyyMMdd..." (the date part of a file name) to "dd.MM.yyyy"
    public static String formatDotDate(String text) {
        return text.substring(6, 8) + "." + text.substring(4, 6) + "." + text.substring(0, 4);
    }
}
