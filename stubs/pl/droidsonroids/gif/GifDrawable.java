/*
 * Stand-in for android-gif-drawable's GifDrawable (see GifImageView): wraps the frame the platform
 * decoded; start and stop hand on to it when it is animatable.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class GifDrawable extends LayerDrawable {
    GifDrawable(Drawable frame) {
        super(new Drawable[]{frame});
    }

    public void start() {
        if (getDrawable(0) instanceof Animatable) {
            ((Animatable) getDrawable(0)).start();
        }
    }

    public void stop() {
        if (getDrawable(0) instanceof Animatable) {
            ((Animatable) getDrawable(0)).stop();
        }
    }
}
