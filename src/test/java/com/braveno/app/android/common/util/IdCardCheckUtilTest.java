package com.braveno.app.android.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Staff certification accepts only a well-formed ID card number and a Chinese name.
 */
public class IdCardCheckUtilTest {

    @Test
    public void checksFormatBirthDateAndCheckDigit() {
        assertTrue(IdCardCheckUtil.validateCard("11010519491231002X"));
        // A lower-case x is accepted as the check character.
        assertTrue(IdCardCheckUtil.validateCard("11010519491231002x"));
        assertTrue(IdCardCheckUtil.validateCard("440300199001011238"));
        // The old 15-digit form, with a two-digit year and no check digit, is accepted.
        assertTrue(IdCardCheckUtil.validateCard("110105491231002"));
        // wrong check digit
        assertFalse(IdCardCheckUtil.validateCard("110105194912310021"));
        // 30 February, and a birth date in the future, each with a matching check digit
        assertFalse(IdCardCheckUtil.validateCard("110105194902300020"));
        // Born in 2099, which lies in the future.
        assertFalse(IdCardCheckUtil.validateCard("110105209912310029"));
        // 17 characters is neither the 15- nor the 18-character form.
        assertFalse(IdCardCheckUtil.validateCard("11010519491231002"));
        // X is allowed only as the last character.
        assertFalse(IdCardCheckUtil.validateCard("1101051949123100XX"));
        // A 15-digit number with month 13.
        assertFalse(IdCardCheckUtil.validateCard("110105491331002"));

        assertTrue(IdCardCheckUtil.checkChineseName("张三"));
        // A digit in the name is refused, as is Latin script below.
        assertFalse(IdCardCheckUtil.checkChineseName("张3"));
        assertFalse(IdCardCheckUtil.checkChineseName("Tom"));
    }
}
