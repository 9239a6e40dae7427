package com.tordevia.tangshan.util;

import android.content.Context;

/**
 * Short toasts of the monthly-ticket screens, shown through NotifyHelper.
 */
public class ToastUtil {
    public static void showText(Context context, String text) {
        NotifyHelper.show(context, text);
    }

    public static void showText(Context context, int resId) {
        // resId has to be a string resource, or getString throws Resources.NotFoundException.
        NotifyHelper.show(context, context.getString(resId));
    }
}
