/*
 * Converts bytes to lower-case hex text, two digits per byte, with the high nibble first.
 */
package com.torvivo.busapp.framework.utils.crypto.encoders;

/**
 * Hex text of bytes, two lower-case digits a byte.
 */
public class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode2Str(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask removes the sign bits brought in by the shift, so byte -1 (0xFF) gives
            // "ff".
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[data[i] & 0xF];
        }
        return new String(out);
    }
}
