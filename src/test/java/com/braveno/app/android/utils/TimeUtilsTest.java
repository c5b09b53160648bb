/*
 * Pins TimeUtils with fixed inputs: month addition on date strings, parsing to milliseconds
 * checked only through differences so the time zone cancels, and dropping the year.
 */
package com.braveno.app.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Pre-payment due dates, flash-sale countdowns and flash-sale tab titles.
 */
public class TimeUtilsTest {

    @Test
    public void addsMonthsParsesAndShortensTimes() {
        assertEquals("2019-09-22", TimeUtils.dateFormatAdd("2018-09-22", 12));
        // January 31 plus one month lands on February 28 in 2018, and the time part is left out of
        // the result.
        assertEquals("2018-02-28", TimeUtils.dateFormatAdd("2018-01-31 08:00:00", 1));
        // Unparseable input comes back unchanged.
        assertEquals("bad", TimeUtils.dateFormatAdd("bad", 1));

        assertEquals(3600 * 1000L, TimeUtils.stringToLongTime("2017-06-01 10:00:00", false)
                - TimeUtils.stringToLongTime("2017-06-01 09:00:00", false));
        assertEquals(24 * 3600 * 1000L, TimeUtils.stringToLongTime("2017-06-02", true)
                - TimeUtils.stringToLongTime("2017-06-01", true));
        // With false, a date-only string gives 0.
        assertEquals(0, TimeUtils.stringToLongTime("2017-06-01", false));

        assertEquals("06-01 10:00", TimeUtils.timeDelYear("2017-06-01 10:00:00"));
    }
}
