package com.tordevia.tangshan.util;

public class CodeConverter {
    /** The city code at the head of a 19-digit card number, or "" for any other number. */
    public static String cardNoToCityNo(String cardNo) {
        return cardNo.length() == 19 ? cardNo.substring(0, 4) : "";
    }
}
