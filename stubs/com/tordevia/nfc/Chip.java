/* Stand-in for the NFC card SDK's Chip (the engine that talks to the transit card over the tag): it sends
 * each command it is handed, as hex, to the card through Android's IsoDep and returns the card's answers
 * in the maps and keys the callers read. A status is "9000" when every command was answered 9000;
 * "yy" and the status word when the card refused one (the commands do not fit this card: the callers
 * try their next set); the error text when the card could not be reached. */
package com.tordevia.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.cardpay.table.Apdus;
import com.tordevia.cardpay.table.ApdusForOut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Chip {
    private static final String OK = "9000";
    private final IsoDep isoDep;

    public Chip(String config, Tag tag, int timeoutMs) throws Exception {
        isoDep = tag == null ? null : IsoDep.get(tag);
        if (isoDep == null) {
            throw new Exception("no card: the tag has no ISO-DEP");
        }
        isoDep.setTimeout(timeoutMs);
    }

    public void NFC_Open() {
        try {
            open();
        } catch (IOException e) {
            // the first command reports it
        }
    }

    /** Callers read the card without NFC_Open too: each command connects first when it is not. */
    private void open() throws IOException {
        if (!isoDep.isConnected()) {
            isoDep.connect();
        }
    }

    public void NFC_Close() {
        try {
            isoDep.close();
        } catch (IOException e) {
            // already gone
        }
    }

    /** The SDK's own log: this stand-in keeps none. */
    public void isLog(String dir) {
    }

    /** Each set: the commands APDUSXF must be answered with the status words APDUSXYY within TIME ms;
     *  past the time the commands TIMEOVERAPDUSXF are sent. */
    public String AkeyTests(ArrayList<AKeyApdus> apdus) {
        try {
            for (AKeyApdus set : apdus) {
                long start = System.currentTimeMillis();
                List<String> expected = split(set.APDUSXYY);
                List<String> commands = split(set.APDUSXF);
                for (int i = 0; i < commands.size(); i++) {
                    String sw = sw(send(commands.get(i)));
                    if (i >= expected.size() || !sw.equalsIgnoreCase(expected.get(i))) {
                        return "yy" + sw;
                    }
                }
                if (!set.TIME.isEmpty() && System.currentTimeMillis() - start > Long.parseLong(set.TIME)) {
                    for (String command : split(set.TIMEOVERAPDUSXF)) {
                        send(command);
                    }
                    return "yytime";
                }
            }
            return OK;
        } catch (IOException e) {
            return String.valueOf(e.getMessage());
        }
    }

    /** "0".."n-1": the data of each answer; "status". */
    public HashMap<String, String> getQueryRecords(ArrayList<String> apdus) {
        HashMap<String, String> map = new HashMap<>();
        String status = OK;
        try {
            for (int i = 0; i < apdus.size() && OK.equals(status); i++) {
                String answer = send(apdus.get(i));
                map.put(String.valueOf(i), data(answer));
                status = OK.equals(sw(answer)) ? OK : "yy" + sw(answer);
            }
        } catch (IOException e) {
            status = String.valueOf(e.getMessage());
        }
        map.put("status", status);
        return map;
    }

    /** The data of the answers to the commands whose STEP is one of the keys, under that STEP; "status". */
    public HashMap<String, String> getPermeation(ArrayList<Apdus> apdus, String[] keys) {
        HashMap<String, String> map = new HashMap<>();
        String status = OK;
        try {
            for (int i = 0; i < apdus.size() && OK.equals(status); i++) {
                String answer = send(apdus.get(i).apdu);
                if (Arrays.asList(keys).contains(apdus.get(i).step)) {
                    map.put(apdus.get(i).step, data(answer));
                }
                status = OK.equals(sw(answer)) ? OK : "yy" + sw(answer);
            }
        } catch (IOException e) {
            status = String.valueOf(e.getMessage());
        }
        map.put("status", status);
        return map;
    }

    /** One map per command sent: "" the command, "return" the answer's data, "status" "9000" when the
     *  status word is the expected RETSW (9000 when none); it stops at the first that is not. */
    public ArrayList<HashMap<String, String>> getPermeationOUT(ArrayList<ApdusForOut> apdus) {
        ArrayList<HashMap<String, String>> results = new ArrayList<>();
        for (ApdusForOut apdu : apdus) {
            HashMap<String, String> map = new HashMap<>();
            map.put("", apdu.APDUDATA);
            results.add(map);
            try {
                String answer = send(apdu.APDUDATA);
                String expected = apdu.RETSW == null || apdu.RETSW.isEmpty() ? OK : apdu.RETSW;
                map.put("return", data(answer));
                map.put("status", sw(answer).equalsIgnoreCase(expected) ? OK : sw(answer));
            } catch (IOException e) {
                map.put("status", String.valueOf(e.getMessage()));
            }
            if (!OK.equals(map.get("status"))) {
                break;
            }
        }
        return results;
    }

    /** The hex answer to one hex command: its data, then its status word. */
    private String send(String command) throws IOException {
        byte[] bytes = new byte[command.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(command.substring(2 * i, 2 * i + 2), 16);
        }
        open();
        StringBuilder answer = new StringBuilder();
        for (byte b : isoDep.transceive(bytes)) {
            answer.append(String.format("%02X", b));
        }
        return answer.length() < 4 ? answer + "6F00" : answer.toString();
    }

    private static String data(String answer) {
        return answer.substring(0, answer.length() - 4);
    }

    private static String sw(String answer) {
        return answer.substring(answer.length() - 4);
    }

    private static List<String> split(String list) {
        return list == null || list.isEmpty() ? new ArrayList<>() : Arrays.asList(list.split(","));
    }
}
