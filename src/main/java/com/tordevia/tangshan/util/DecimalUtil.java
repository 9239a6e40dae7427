/*
 * Divides two decimal strings with BigDecimal, rounding up toward positive infinity at the given
 * scale.
 */
package com.tordevia.tangshan.util;

import java.math.BigDecimal;

/**
 * 高精度数据计算
 */
public class DecimalUtil {
    public static String divide2(String dividend, String divisor, int scale) {
        BigDecimal bd = new BigDecimal(dividend);
        BigDecimal bd2 = new BigDecimal(divisor);
        // For example, "1" divided by "3" at scale 2 is 0.333…, which ceiling rounds to 0.34 and
        // returns as "0.34". A divisor of "0" throws ArithmeticException.
        return String.valueOf(bd.divide(bd2, scale, BigDecimal.ROUND_CEILING).doubleValue());
    }
}
