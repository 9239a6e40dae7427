/*
 * Parses hexadecimal text into a number.
 */
package com.tordevia.tangshan.util;

public class HexParser {

    public double parseHex(String hex) {
        // Long.parseLong with radix 16, widened to double: "1A" gives 26.0.
        return Long.parseLong(hex, 16);
    }
}
