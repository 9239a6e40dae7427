/*
 * Keeps at most one non-cancelable spinner dialog in a static field: showing a new one first
 * dismisses the old one, and dismissing always clears the field.
 */
package com.torvivo.busapp.direct.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The one loading dialog of the custom-bus screens.
 */
public class DialogToast {
    private static Dialog dialog;

    public static void showLoadingDialog(Context context) {
        // Closes any earlier spinner first, so a second call cannot leave an older one on screen
        // with no reference to it.
        dialogdismiss();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dialogdismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
