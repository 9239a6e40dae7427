package com.torvivo.busapp.direct.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A ticket-type tab title: the text colour when not selected, the clip colour when the indicator is under it.
 */
public class DirectPagerTitleView extends TextView implements IPagerTitleView {
    private int textColor, clipColor;

    /** width: the screen width; the titles share it. */
    public DirectPagerTitleView(Context context, int width) {
        super(context);
        setGravity(Gravity.CENTER);
        // Each title is at least a quarter of the screen wide.
        setMinWidth(width / 4);
    }

    @Override
    public void setTextColor(int color) {
        // The normal colour is kept so onDeselected can put it back.
        textColor = color;
        super.setTextColor(color);
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Calls super, so the clip colour never replaces the kept textColor.
        super.setTextColor(clipColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.setTextColor(textColor);
    }
}
