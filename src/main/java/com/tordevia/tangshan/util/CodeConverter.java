package com.tordevia.tangshan.util;

public class CodeConverter {
    /** The city code in a 19-digit card number (after its four-digit issuer head), or "" for any other number. */
    public static String cardNoToCityNo(String cardNo) {
        // A null number throws. Only the length is checked, not whether the characters are digits.
        return cardNo.length() == 19 ? cardNo.substring(4, 8) : "";
    }
}
