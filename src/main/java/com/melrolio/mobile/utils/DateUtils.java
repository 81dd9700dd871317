package com.melrolio.mobile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 此工具类用于关于时间上的一些工具方法
 * The shop sends dates as seconds since the epoch, which format takes; formatDate takes a Date or
 * milliseconds.
 */
public class DateUtils {

    /**
     * Formats a time given in seconds.
     */
    public static String format(long seconds, String pattern) {
        // Multiplying by 1000L keeps the sum in long. For example, 1,000 seconds becomes 1,000,000
        // ms.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    public static int getYear() {
        // The year is taken in the device's default time zone.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The current month, zero-based (0 = January).
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * 返回自当前时间到time已经过的秒数
     */
    public static long secondsSince(long time){
        // time must be in seconds. Passing milliseconds gives a large negative result.
        long systemTime = System.currentTimeMillis()/1000;
        return systemTime-time;
    }

    /**
     * 返回一段时间跨度内包含的小时或分钟或秒或日单位数
     * @param start 开始的时间戳 毫秒单位
     * @param end 结束的时间戳 毫秒单位
     * @param unit 函数需要返回的单位类型 d=>天 h=>小时 s=>分钟 m=>秒 其他返回0
     */
    public static long diffInUnit(long start, long end, String unit){
        // Integer division truncates at each step. For example, 119 seconds with unit "s" yields
        // 1. Note that "s" means minutes here and "m" means seconds.
        long diffInSecond = (end-start)/1000;
        // A null unit throws NullPointerException, because switching on a String calls hashCode.
        switch (unit){
            case "d":
                diffInSecond = diffInSecond/24/60/60;
                break;
            case "h":
                diffInSecond = diffInSecond/60/60;
                break;
            case "s":
                diffInSecond = diffInSecond/60;
                break;
            case "m":
                break;
            default:
                diffInSecond = 0;
        }
        // For example, 7,200,000 ms with "h" gives 2, and with "d" gives 0.
        return diffInSecond;
    }


    /**
     * 将一个指定格式的日期字符串解析成Unix时间戳 毫秒单位
     */
    public static long parseToMillis(String dateString, String pattern) {
        // The default locale is used, so month and day names in the pattern must match the device
        // language.
        SimpleDateFormat sdf= new SimpleDateFormat(pattern);
        long resMillis = -1L;
        try {
            Date parseRes = sdf.parse(dateString);
            resMillis = parseRes.getTime();
        }catch (ParseException e){
            e.printStackTrace();
        }
        // -1 signals a parse failure, and callers cannot tell it apart from a real timestamp of
        // -1.
        return resMillis;
    }

    /**
     * 将日期对象格式化成指定格式的字符串 本地用户区域
     */
    public static String formatDate(Object date, String pattern){
        // date must be a Date or a Number of epoch milliseconds. Any other type throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }


    public static String formatNow(String pattern){
        // Like format, this uses the default locale and time zone.
        Date date = new Date();
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
