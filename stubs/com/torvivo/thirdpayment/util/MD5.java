/* Stand-in for the in-house payment SDK's MD5 helper: hex MD5 of the UTF-8 text, by java.security. */
package com.torvivo.thirdpayment.util;

public class MD5 {
    public static String MD5(String text) {
        return MD5Util.MD5Encode(text, "UTF-8");
    }
}
