package com.torvivo.commom.statusbar;

import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {
    /** Lets the content draw under a translucent status bar, or stops it. */
    public static void setTranslucent(Window window, boolean translucent) {
        // Only the translucent-status flag is added or cleared; the window's other flags are left
        // as they are.
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
