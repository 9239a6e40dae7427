/* Stand-in for the in-house payment SDK's MD5Util: hex MD5 of the text in the given charset, by the app's DigestUtils. */
package com.torvivo.thirdpayment.util;

import com.torvivo.busapp.framework.utils.crypto.DigestUtils;

import java.nio.charset.Charset;

public class MD5Util {
    public static String MD5Encode(String text, String charsetName) {
        return DigestUtils.MD5toHex(text.getBytes(Charset.forName(charsetName)));
    }
}
