/*
 * Copies the resultStatus and result entries of the payment map. A missing key leaves its field
 * null, and toString shows both values between braces.
 */
package com.tordevia.tangshan.callback;

import java.util.Map;

/**
 * The result map of the Alipay PayTask.payV2 call: resultStatus ("9000" = paid) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
