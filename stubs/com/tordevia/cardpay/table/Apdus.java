/* Stand-in for the NFC card SDK's Apdus (one card-read command); the stand-in Chip never reads it. */
package com.tordevia.cardpay.table;

public class Apdus {
    public Apdus(String apdu, String isHex, String step, String apduType) {
    }
}
