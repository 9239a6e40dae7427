/* Stand-in for the NFC card SDK's AKeyApdus (one set of one-key-test commands); the stand-in Chip never reads it. */
package com.tordevia.cardpay.table;

public class AKeyApdus {
    public AKeyApdus(String APDUSXYY, String APDUSXF, String TIME, String TIMEOVERAPDUSXF) {
    }
}
