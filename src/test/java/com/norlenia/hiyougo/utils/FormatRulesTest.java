/*
 * Pins the input checks that Utils applies to phone numbers, identity card numbers, postcodes and
 * birthdays. It also pins the DateUtils conversions used for coupon dates and countdowns. Each
 * test feeds accepted and refused samples, so a change to any rule shows up as a failing
 * assertion.
 */
package com.norlenia.hiyougo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;

import org.junit.Test;

/** The input checks of the register, address and profile forms, and the coupon dates. */
public class FormatRulesTest {

    @Test
    public void mobileNumbersAreElevenDigitsStartingWith13To19() {
        assertTrue(Utils.isMobileNO("13800138000"));
        assertTrue(Utils.isMobileNO("19912345678"));
        // Eleven digits, but the second digit is 2, which falls outside 13 to 19.
        assertFalse(Utils.isMobileNO("12800138000"));
        assertFalse(Utils.isMobileNO("1380013800"));
        // A country-code prefix makes 14 characters, and the check does not strip it.
        assertFalse(Utils.isMobileNO("08613800138000"));
        assertFalse(Utils.isMobileNO(""));
    }

    @Test
    public void idCardNeedsAreaBirthDateAndCheckDigit() throws ParseException {
        assertTrue(Utils.IDCardValidate("11010519491231002X"));
        // The 15-digit form has no check digit and is accepted alongside the 18-digit form.
        assertTrue(Utils.IDCardValidate("110105491231002"));
        assertFalse("wrong check digit", Utils.IDCardValidate("110105194912310021"));
        assertFalse("no such area", Utils.IDCardValidate("99010519491231002X"));
        assertFalse("no 30 February", Utils.IDCardValidate("110105194902300020"));
        assertFalse("born in the future", Utils.IDCardValidate("110105299901010022"));
        // Only an upper-case X counts as the check character.
        assertFalse("lower-case x", Utils.IDCardValidate("11010519491231002x"));
        assertFalse(Utils.IDCardValidate("1101051949123100"));
    }

    @Test
    public void zipCodesAreSixDigits() {
        assertTrue(Utils.isZipNO("518000"));
        assertFalse(Utils.isZipNO("51800"));
    }

    @Test
    public void constellationChangesOnItsFirstDay() {
        assertEquals("摩羯座", Utils.getConstellation(1, 19));
        // January 19 still gives the earlier sign and January 20 gives the next one; December 21
        // and 22 split the same way.
        assertEquals("水瓶座", Utils.getConstellation(1, 20));
        assertEquals("射手座", Utils.getConstellation(12, 21));
        assertEquals("摩羯座", Utils.getConstellation(12, 22));
    }

    @Test
    public void couponDatesAndRemainingTime() throws ParseException {
        long start = DateUtils.stringToLong("2016-05-01", "yyyy-MM-dd");
        assertEquals("2016.05.01", DateUtils.longToString(start, "yyyy.MM.dd"));
        // 90061000 ms is 90061 s: 86400 s make 1 day, 3600 s make 1 hour, 60 s make 1 minute, and
        // 1 s is left.
        assertEquals("1天1小时1分1秒", DateUtils.formatRemainingTime(90061000L));
        // 3540000 ms is 3540 s, which is 59 minutes; the day part is left out when it is zero, but
        // the hour part is kept as 0.
        assertEquals("0小时59分0秒", DateUtils.formatRemainingTime(3540000L));
    }

    @Test(expected = ParseException.class)
    public void aDateInAnotherFormatIsRefused() throws ParseException {
        // Slashes do not match the dashes of the pattern, so parsing throws.
        DateUtils.stringToLong("2016/05/01", "yyyy-MM-dd");
    }
}
