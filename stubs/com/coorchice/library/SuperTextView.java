/* Stand-in for SuperTextView (com.coorchice.library, not served): a plain TextView; the corners, strokes
 * and state drawables of the library are not drawn. */
package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
