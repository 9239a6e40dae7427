/* Stand-in for the Alipay SDK's PayTask. Payment cannot be had here: every payV2 answers unpaid
 * with resultStatus 6001 (the user cancelled). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
