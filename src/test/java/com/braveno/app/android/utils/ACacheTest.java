/*
 * Exercises ACache from the application context: two keys are put with lifetimes of 1 and 60,
 * which the sleep below treats as seconds, and each is read back with getAsObject.
 */
package com.braveno.app.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Cached lists are read back until their save time runs out, and can be removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void valueExpiresAfterSaveTime() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("allCity", new ArrayList<>(Arrays.asList("杭州", "宁波")), 1);
        cache.put("kept", "x", 60);
        assertEquals(Arrays.asList("杭州", "宁波"), cache.getAsObject("allCity"));

        // The 1100 ms sleep passes the 1-second lifetime but not the 60-second one, so only the
        // first key must read as null.
        Thread.sleep(1100);
        assertNull(cache.getAsObject("allCity"));
        assertEquals("x", cache.getAsObject("kept"));
        // A removed entry reads as null, the same as an expired one.
        cache.remove("kept");
        assertNull(cache.getAsObject("kept"));
    }
}
