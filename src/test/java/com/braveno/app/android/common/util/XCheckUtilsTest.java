/*
 * Checks isMobileNO on phone numbers: 13… and 19… pass, while a second digit of 2, ten or twelve
 * digits, a letter or null fail. isNotNull2 accepts text but refuses empty and null.
 */
package com.braveno.app.android.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Phone numbers and required fields are checked before a form is sent.
 */
public class XCheckUtilsTest {

    @Test
    public void acceptsMainlandMobilesAndFilledFieldsOnly() {
        assertTrue(XCheckUtils.isMobileNO("13800138000"));
        assertTrue(XCheckUtils.isMobileNO("19912345678"));
        assertFalse(XCheckUtils.isMobileNO("12800138000"));
        assertFalse(XCheckUtils.isMobileNO("1380013800"));
        assertFalse(XCheckUtils.isMobileNO("138001380001"));
        assertFalse(XCheckUtils.isMobileNO("1380013800a"));
        assertFalse(XCheckUtils.isMobileNO(null));

        assertTrue(XCheckUtils.isNotNull2("杭州"));
        assertFalse(XCheckUtils.isNotNull2(""));
        assertFalse(XCheckUtils.isNotNull2(null));
    }
}
