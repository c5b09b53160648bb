/*
 * Converts server time strings to milliseconds and reformats them, using SimpleDateFormat patterns
 * with Locale.CHINA and the device's default time zone. Each method builds a new formatter per
 * call. A parse failure becomes a fallback value instead of an exception.
 */
package com.braveno.app.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间字符串（yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd）与毫秒之间的换算。
 */
public class TimeUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 预缴费到期时间：起始日期（yyyy-MM-dd，后面带的时间忽略）加上 months 个月，
     * 例如 2018-01-31 加 1 个月为 2018-02-28。无法解析时原样返回。
     */
    public static String dateFormatAdd(String date, int months) {
        // Parsing with only the date pattern reads the leading yyyy-MM-dd and ignores what
        // follows, which is why a full date-time string is accepted here.
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            // A negative months value moves the date backward; for example, 2018-03-15 with -2
            // gives 2018-01-15.
            calendar.add(Calendar.MONTH, months);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 时间字符串转毫秒；dateOnly 为 true 时按 yyyy-MM-dd，否则按 yyyy-MM-dd HH:mm:ss。
     * 无法解析时返回 0（倒计时按已结束处理）。
     */
    public static long stringToLongTime(String time, boolean dateOnly) {
        try {
            // With dateOnly true, "2017-06-01" parses to local midnight of that day, so the result
            // depends on the device time zone.
            return new SimpleDateFormat(dateOnly ? DATE : DATE_TIME, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 当前时间（毫秒），倒计时以它为起点
     */
    public static long getWebsiteDatetime() {
        // This reads the device clock, not a server clock, so a wrong device time shifts every
        // countdown built on it.
        return System.currentTimeMillis();
    }

    /**
     * 去掉年份（和秒）作为秒杀场次的标题：2017-06-01 10:00:00 为 06-01 10:00。无法解析时原样返回。
     */
    public static String timeDelYear(String time) {
        try {
            Date date = new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(time);
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
