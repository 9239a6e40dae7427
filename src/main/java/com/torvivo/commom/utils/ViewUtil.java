package com.torvivo.commom.utils;

import android.content.Context;

/**
 * View size helpers.
 */
public class ViewUtil {
    /** dp to whole pixels on the context's display, rounded. */
    public static int dp2px(Context context, float dp) {
        // For example, 10 dp at density 1.5 gives 15 px, and 0.5 dp at density 1.0 rounds up to 1.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
