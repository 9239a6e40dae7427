/* Stand-in for the NFC card SDK's Chip (the engine that talks to the transit card over the tag).
 * The card cannot be had here: opening the card always fails with a "no card" exception, which
 * every caller catches around the constructor; the other members answer a failed status. */
package com.tordevia.nfc;

import android.nfc.Tag;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.cardpay.table.Apdus;
import com.tordevia.cardpay.table.ApdusForOut;

import java.util.ArrayList;
import java.util.HashMap;

public class Chip {
    private static final String NO_CARD = "no card";

    public Chip(String config, Tag tag, int timeoutMs) throws Exception {
        throw new Exception(NO_CARD + ": the NFC card SDK is not present");
    }

    public void NFC_Open() {
    }

    public void NFC_Close() {
    }

    public void isLog(String dir) {
    }

    public String AkeyTests(ArrayList<AKeyApdus> apdus) {
        return NO_CARD;
    }

    public HashMap<String, String> getQueryRecords(ArrayList<String> apdus) {
        return failed();
    }

    public HashMap<String, String> getPermeation(ArrayList<Apdus> apdus, String[] keys) {
        return failed();
    }

    public ArrayList<HashMap<String, String>> getPermeationOUT(ArrayList<ApdusForOut> apdus) {
        ArrayList<HashMap<String, String>> results = new ArrayList<>();
        results.add(failed());
        return results;
    }

    private static HashMap<String, String> failed() {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", NO_CARD);
        return map;
    }
}
