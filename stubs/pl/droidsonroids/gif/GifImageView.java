/*
 * Stand-in for android-gif-drawable's GifImageView. The served library decodes GIFs in native code
 * built for Android devices only, which this app's host (Robolectric on the JVM) cannot load. This
 * view shows its src through the platform decoder (the first frame), wrapped in a GifDrawable so
 * that the screens' casts and start/stop calls work.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() != null) {
            setImageDrawable(new GifDrawable(getDrawable()));
        }
    }
}
