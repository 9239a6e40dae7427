/* Stand-in for the in-house payment SDK's ThirdPaymentService. Payment cannot be had here: a
 * pre-order hands out a third-party order number made from the request, and every payment answers
 * unpaid (onCancel) unless a test has called payNextForTest(); a paid one is noticed to the merchant's
 * back ends (paidNotice, set by CardServer for the card and custom-bus back ends) before the app hears
 * of it. */
package com.torvivo.thirdpayment;

import android.app.Activity;

import com.torvivo.thirdpayment.model.ThirdPayReq;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.PreOrderListener;

import java.util.function.Consumer;

public class ThirdPaymentService {
    private static ThirdPaymentService instance;
    private static boolean payNext;
    private static int preOrders;
    /** The merchant's back end: told the third-party order number of each paid payment. */
    public static Consumer<String> paidNotice;

    public static ThirdPaymentService getInstance() {
        if (instance == null) {
            instance = new ThirdPaymentService();
        }
        return instance;
    }

    /** For tests only: the next doPayment succeeds. */
    public static void payNextForTest() {
        payNext = true;
    }

    public void setToastHint(boolean toastHint) {
    }

    public void setSESSION_ID(String sessionId) {
    }

    public void doPreOreder(Activity activity, boolean isRelease, ThirdPayReq req, PreOrderListener listener) {
        listener.onPreorder("TP" + req.getTHIRD_ORDER_ID() + "-" + ++preOrders);
    }

    public void doPayment(Activity activity, boolean isRelease, String thirdOrderId, String payway, PayStatusListener listener) {
        if (payNext) {
            payNext = false;
            if (paidNotice != null) {
                paidNotice.accept(thirdOrderId);
            }
            listener.onSucceed(thirdOrderId);
        } else {
            listener.onCancel();
        }
    }
}
