package com.tordevia.tangshan.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts. Callers run on worker threads too, so the toast is posted to the main looper.
 */
public class NotifyHelper {
    public static void show(Context context, String text) {
        showWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(final Context context, final String text, final int duration) {
        // The toast is always queued, even when the caller is on the main thread, and the context
        // is held until it runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
