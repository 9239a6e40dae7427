package com.torvivo.busapp.framework.cordova.thirdparty;

import android.app.Activity;

import com.torvivo.commom.utils.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment channels of the shop: those whose app is installed on the device.
 */
public class PaymentNotLong {

    public static List<String> getPaymentSupportList(Activity activity) {
        List<String> list = new ArrayList<>();
        // Each channel is offered only when its app's package is installed; with neither app
        // installed the list is empty.
        if (ApplicationUtil.isAppAvilible(activity, "com.eg.android.AlipayGphone")) {
            list.add("ALIPAY");
        }
        if (ApplicationUtil.isAppAvilible(activity, "com.tencent.mm")) {
            list.add("WXPAY");
        }
        return list;
    }
}
