package com.melrolio.mobile.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the shop sends them: seconds since the epoch.
 */
public class DateUtils {

    /**
     * Formats a time given in seconds.
     */
    public static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    public static String formatDate(long seconds, String pattern) {
        return format(seconds, pattern);
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The current month, zero-based (0 = January).
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }
}
