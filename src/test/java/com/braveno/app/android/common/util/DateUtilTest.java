package com.braveno.app.android.common.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;

/**
 * Property fees: a day is compared by its yyyy-MM-dd text, and paying N months from a month
 * ends on the last day of the N-th month.
 */
public class DateUtilTest {

    @Test
    public void formatsDaysAndPaidPeriodEnd() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // One second after midnight and one second before the next day give the same text, so only
        // the date part counts.
        assertEquals("2024-03-15", DateUtil.parseDate(format.parse("2024-03-15 00:00:01").getTime()));
        assertEquals("2024-03-15", DateUtil.parseDate(format.parse("2024-03-15 23:59:59").getTime()));

        // Three months from March are March, April and May, ending on 31 May.
        assertEquals("2024-05-31", DateUtil.getLastMonthAndDayWithSomeMonthLater(2024, 3, 3));
        // A single month from February 2024 ends on the leap day.
        assertEquals("2024-02-29", DateUtil.getLastMonthAndDayWithSomeMonthLater(2024, 2, 1));
        // Two months from December 2023 cross into January 2024.
        assertEquals("2024-01-31", DateUtil.getLastMonthAndDayWithSomeMonthLater(2023, 12, 2));
    }
}
