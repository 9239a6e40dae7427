package com.torvivo.busapp.framework.cordova.system;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Raises a screen's brightness to full (to show a code to a scanner) and puts back the brightness it
 * had. Either call may come from any thread; the window is changed on the UI thread.
 */
public class ScreenBrightnessControl {
    private Float savedBrightness;

    public void improveBrightness(Activity activity) {
        setBrightness(activity, true);
    }

    public void resetBrightness(Activity activity) {
        setBrightness(activity, false);
    }

    private void setBrightness(final Activity activity, final boolean full) {
        // The field and the window are only touched on the UI thread, so calls from other threads
        // cannot interleave.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                if (full) {
                    // Only the first raise saves, so a second raise does not save full as the
                    // brightness to return to.
                    if (savedBrightness == null) {
                        savedBrightness = params.screenBrightness;
                    }
                    params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                } else if (savedBrightness != null) {
                    params.screenBrightness = savedBrightness;
                    savedBrightness = null;
                }
                activity.getWindow().setAttributes(params);
            }
        });
    }
}
