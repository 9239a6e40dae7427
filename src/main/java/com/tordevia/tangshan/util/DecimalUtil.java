package com.tordevia.tangshan.util;

import java.math.BigDecimal;

/**
 * 高精度数据计算
 */
public class DecimalUtil {
    /**
     * Rounds toward positive infinity at the given scale, then goes through double, so trailing
     * zeros are lost: "10" / "3" at 2 gives "3.34", and "1" / "4" at 2 gives "0.25". A zero
     * divisor throws ArithmeticException.
     */
    public static String divide2(String s, String M, int decimal) {
        BigDecimal bd = new BigDecimal(s);
        BigDecimal bd2 = new BigDecimal(M);
        return String.valueOf(bd.divide(bd2, decimal, BigDecimal.ROUND_CEILING).doubleValue());
    }
}
