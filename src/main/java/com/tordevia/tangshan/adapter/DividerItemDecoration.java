/*
 * Adds a one-pixel gray line under the rows of a RecyclerView. getItemOffsets reserves
 * dividerHeight pixels below every row except the adapter's last, and onDraw then paints the
 * drawable beneath each attached child, spanning the list's width inside its left and right
 * padding. onDrawOver is left empty, so the line is drawn under the item views and not over them.
 */
package com.tordevia.tangshan.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    /**
     * Thickness in pixels, used both for the reserved space and for the drawn line's height, so
     * the two stay equal.
     */
    private int dividerHeight = 1;
    public DividerItemDecoration() {
        divider = new ColorDrawable(Color.GRAY);
    }   @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //在每个item底部预留出分割线的位置
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // The adapter position decides the last row; with 5 items, position 4 gets no bottom space
        // and positions 0 to 3 each get 1 pixel.
        if (position == parent.getAdapter().getItemCount() - 1){
            outRect.set(0, 0, 0, 0);
        } else{
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        //将Drawable绘制到RecyclerView 各子view 的底部

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just below the child's bottom margin; a child ending at y=120 with
            // margin 0 gets a line from 120 to 121.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
