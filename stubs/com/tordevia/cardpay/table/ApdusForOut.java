/* Stand-in for the NFC card SDK's ApdusForOut: one card-write command (hex) and the status word it expects. */
package com.tordevia.cardpay.table;

public class ApdusForOut {
    public final String APDUDATA, RETSW;

    public ApdusForOut(String APDUDATA, String DATAFLAG, String RETSW) {
        this.APDUDATA = APDUDATA;
        this.RETSW = RETSW;
    }
}
