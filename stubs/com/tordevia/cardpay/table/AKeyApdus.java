/* Stand-in for the NFC card SDK's AKeyApdus: one set of one-key-test commands (the commands, the status
 * words they must be answered with, the time they may take, the commands sent past that time). */
package com.tordevia.cardpay.table;

public class AKeyApdus {
    public final String APDUSXYY, APDUSXF, TIME, TIMEOVERAPDUSXF;

    public AKeyApdus(String APDUSXYY, String APDUSXF, String TIME, String TIMEOVERAPDUSXF) {
        this.APDUSXYY = APDUSXYY;
        this.APDUSXF = APDUSXF;
        this.TIME = TIME == null ? "" : TIME;
        this.TIMEOVERAPDUSXF = TIMEOVERAPDUSXF;
    }
}
