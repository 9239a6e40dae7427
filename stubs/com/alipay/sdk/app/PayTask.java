/* Stand-in for the Alipay SDK's PayTask. Payment cannot be had here: every payV2 answers unpaid
 * with resultStatus 6001 (the user cancelled) unless a test has called payNextForTest(); a paid one is
 * noticed to the merchant's back end (paidNotice, set by the monthly back-end stand-in) first. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class PayTask {
    private static boolean payNext;
    /** The merchant's back end: told the order info of each paid payment. */
    public static Consumer<String> paidNotice;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 pays. */
    public static void payNextForTest() {
        payNext = true;
    }

    public String getVersion() {
        // Always this fixed text here; the real PayTask returns the SDK's version string.
        return "stand-in";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean paid = payNext;
        payNext = false;
        if (paid && paidNotice != null) {
            paidNotice.accept(orderInfo);
        }
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", "");
        return result;
    }
}
