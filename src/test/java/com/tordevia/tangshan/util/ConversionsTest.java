/*
 * Checks the division used for amounts shown on screen and the hex balance parser.
 */
package com.tordevia.tangshan.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The amount and balance conversions the screens show. */
public class ConversionsTest {
    @Test
    public void centsBecomeYuanRoundedUp() {
        assertEquals("12.5", DecimalUtil.divide2("1250", "100", 2));
        // 10 / 3 is 3.333..., shown as 3.34, so the last kept digit rounds up, while 12.50 drops
        // its trailing zero.
        assertEquals("3.34", DecimalUtil.divide2("10", "3", 2));
    }

    @Test
    public void hexBalanceIsUnsigned() {
        assertEquals(255.0, new HexParser().parseHex("FF"), 0);
        // FFFFFFFF reads as 4294967295, not -1.
        assertEquals(4294967295.0, new HexParser().parseHex("FFFFFFFF"), 0);
    }
}
