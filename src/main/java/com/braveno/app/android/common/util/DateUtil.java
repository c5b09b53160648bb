/*
 * Formats dates with the China locale and works out billing end dates with Calendar.
 */
package com.braveno.app.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 毫秒转 yyyy-MM-dd，同一天的两个时间得到同一个串
     */
    public static String parseDate(long millis) {
        // A new formatter is created on every call, so no SimpleDateFormat is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 按 format 格式化当前时间
     */
    public static String getCurDateStr(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * 从 year 年 month 月（1-12）起缴 count 个月，所缴最后一个月的最后一天，yyyy-MM-dd。
     * 例如 2024 年 3 月起缴 3 个月为 2024-05-31。
     */
    public static String getLastMonthAndDayWithSomeMonthLater(int year, int month, int count) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets the time fields to zero, so only the year, month and day set below decide
        // the result.
        calendar.clear();
        // Calendar months start at 0, hence month - 1; starting on day 1 keeps the month addition
        // from overflowing from long months.
        calendar.set(year, month - 1, 1);
        // The start month counts as the first month; for example, year 2024, month 11 and count 3
        // lead to January 2025, giving 2025-01-31. A count of 0 gives the month before.
        calendar.add(Calendar.MONTH, count - 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
