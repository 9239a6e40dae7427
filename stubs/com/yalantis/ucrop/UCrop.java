/* Stand-in for uCrop's UCrop (com.yalantis:ucrop, not served): there is no interactive crop screen; start()
   opens UCropActivity, which cuts the centre of the source image to the aspect ratio, scales it down to the
   maximum size, writes it as JPEG to the destination and returns RESULT_OK with that destination. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    /**
     * 100 here; uCrop's own request code is 69.
     */
    public static final int REQUEST_CROP = 100;
    static final String EXTRA_SOURCE = "com.yalantis.ucrop.Source";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.Output";
    static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.AspectX";
    static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.AspectY";
    static final String EXTRA_MAX_WIDTH = "com.yalantis.ucrop.MaxWidth";
    static final String EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.MaxHeight";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }
}
