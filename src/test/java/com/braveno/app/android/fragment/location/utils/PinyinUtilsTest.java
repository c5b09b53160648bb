/*
 * Checks the index label getFirstLetter gives a city string: a leading Latin letter gives that
 * letter in upper case, and a leading 1 gives 热门. A leading 0, an empty string or a Chinese first
 * character as in 温州 gives 定位.
 */
package com.braveno.app.android.fragment.location.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The city list groups each city under the label that getFirstLetter gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinUtilsTest {

    @Test
    public void cityNamesAreGroupedByTheirIndexLetter() {
        assertEquals("B", PinyinUtils.getFirstLetter("beijing"));
        assertEquals("热门", PinyinUtils.getFirstLetter("1上海"));
        assertEquals("定位", PinyinUtils.getFirstLetter("0"));
        assertEquals("定位", PinyinUtils.getFirstLetter(""));
        assertEquals("定位", PinyinUtils.getFirstLetter("温州"));
    }
}
