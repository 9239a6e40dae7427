package com.torvivo.busapp.framework.cordova.thirdparty;

import android.app.Activity;

import com.torvivo.thirdpayment.ThirdPaymentService;
import com.torvivo.thirdpayment.payment.PayStatusListener;

import java.util.List;

/**
 * Payment through the payment SDK: the channels of the installed apps plus UnionPay's own SDK.
 */
public class Payment {

    public static List<String> getPaymentSupportList(Activity activity) {
        // PaymentNotLong builds a new list on each call, so adding to it here changes no shared
        // list.
        List<String> list = PaymentNotLong.getPaymentSupportList(activity);
        // UnionPay's SDK is always offered, last, whatever apps are installed.
        list.add("UNIONPAY_SDK");
        return list;
    }

    /**
     * Pays paymentStr (the order the server prepared) over the channel payment. The SDK is
     * started on the UI thread, and its listener is answered there.
     */
    public static void doPayment(final Activity activity, final String payment, final String paymentStr, final PayStatusListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs later on the UI thread, so doPayment returns before the payment has
                // started.
                ThirdPaymentService.getInstance().doPayment(activity, true, paymentStr, payment, listener);
            }
        });
    }
}
