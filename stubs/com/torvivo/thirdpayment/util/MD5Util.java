/* Stand-in for the in-house payment SDK's MD5Util: hex MD5 of the text in the given charset, by java.security. */
package com.torvivo.thirdpayment.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {
    public static String MD5Encode(String text, String charsetName) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charsetName));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
