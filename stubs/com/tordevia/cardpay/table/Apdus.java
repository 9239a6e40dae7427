/* Stand-in for the NFC card SDK's Apdus: one card-read command (hex) and the step its answer is kept under. */
package com.tordevia.cardpay.table;

public class Apdus {
    public final String apdu, step;

    public Apdus(String apdu, String isHex, String step, String apduType) {
        this.apdu = apdu;
        this.step = step;
    }
}
