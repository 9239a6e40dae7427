package com.tordevia.tangshan.util;

import com.tordevia.cardpay.table.Apdus;
import com.tordevia.tangshan.bean.ReadCardBean;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Session state shared by the card screens, plus the helpers that build the card SDK's input.
 */
public class AppConfig {

    // device, member and city: set by TcpsMainActivity/YearlyInspectionActivity from the device,
    // the launch intent and the login
    public static String imei;
    /**
     * These are static fields: every screen reads and writes one copy, and the values are lost
     * when the process dies.
     */
    public static String userId;
    public static String sessionId;
    public static String phoneNum;
    public static String terminalId;
    public static String cityNo;
    public static String sCityCode;
    public static boolean formal;

    // session keys: certificate, public key, T-key and the sign key
    public static boolean certLoaded;
    public static BigInteger modulus;
    public static String pubkey;
    public static boolean pubkeyReady;
    /** Compared with "" before the first T-key exchange, so it starts blank. */
    public static String tkey = "";
    public static boolean tkeyReady;
    public static boolean serviceReady;
    public static boolean menuClicked;
    public static String signKey = "";

    // card and order handed from screen to screen
    /** Recharge amounts in yuan from the server's LIMITINFO. */
    public static List<String> moneyOptions = new ArrayList<>();
    public static String cardNo;
    public static String orderNo;
    /** Card balance in cents (WMONEY). */
    public static String cardMoney;
    public static String cmType;
    public static String cardType;
    /** "1" Alipay, "3" WeChat, "4" UnionPay. */
    public static String payType;
    public static String paymentResult;

    /** Pays the real amount through the release SDK; false pays 0.01 yuan in test mode. */
    public static boolean isProduction;
    public static boolean debug;

    /** The first argument of the card SDK's Chip constructor: the terminal id from the login. */
    public static String toChipParam(String terminalId) {
        return terminalId;
    }

    /** The APDU_TYPE values in the order they first appear; each names one set of commands. */
    public static ArrayList<String> parseApduKeys(List<ReadCardBean.APDUS> apdus) {
        ArrayList<String> keys = new ArrayList<>();
        for (ReadCardBean.APDUS apdu : apdus) {
            if (!keys.contains(apdu.getAPDU_TYPE())) {
                keys.add(apdu.getAPDU_TYPE());
            }
        }
        return keys;
    }

    /** The commands whose APDU_TYPE is key, in the server's order. */
    public static ArrayList<Apdus> getApdusByKey(List<ReadCardBean.APDUS> apdus, String key) {
        ArrayList<Apdus> list = new ArrayList<>();
        for (ReadCardBean.APDUS apdu : apdus) {
            if (key.equals(apdu.getAPDU_TYPE())) {
                // Matches are kept in the server's order; STEP is carried along but is not used
                // for sorting.
                list.add(new Apdus(apdu.getAPDU(), apdu.getISHEX(), apdu.getSTEP(), apdu.getAPDU_TYPE()));
            }
        }
        return list;
    }
}
