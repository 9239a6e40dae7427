/* Stand-in for the NFC card SDK's ApdusForOut (one card-write command); the stand-in Chip never reads it. */
package com.tordevia.cardpay.table;

public class ApdusForOut {
    public ApdusForOut(String APDUDATA, String DATAFLAG, String RETSW) {
    }
}
