/* Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under the selected title's slot. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineHeight, roundRadius, yOffset;
    private int position, totalCount;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setColors(Integer... colors) {
        // Only the first color is used, whereas the library blends between the given colors as
        // pages scroll.
        paint.setColor(colors[0]);
    }

    @Override
    public void onPageSelected(int position, int totalCount) {
        this.position = position;
        this.totalCount = totalCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (totalCount > 0) {
            // The line spans the selected slot of an equal split of the width, whereas the library
            // places it from the title views' own positions.
            float width = getWidth() / (float) totalCount, bottom = getHeight() - yOffset;
            canvas.drawRoundRect(new RectF(position * width, bottom - lineHeight, (position + 1) * width, bottom),
                    roundRadius, roundRadius, paint);
        }
    }
}
