package com.tordevia.tangshan.util;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Starts the "tap your card" picture when it is an animation.
 */
public class ImageHelper {

    public static void setUp(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Any other drawable, or none at all, is left untouched.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
