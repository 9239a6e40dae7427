/*
 * A title bar view that fills itself with one centred, black, 18sp text, which setTitle replaces.
 */
package com.torvivo.busapp.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A title bar: its title centred.
 */
public class CustomTitleBar extends FrameLayout {
    private final TextView titleView;

    /**
     * Only this two-argument constructor exists, so the view is built through layout inflation or
     * with an explicit AttributeSet.
     */
    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        // A size with no unit is taken as sp, so the title scales with the user's font setting.
        titleView.setTextSize(18);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
