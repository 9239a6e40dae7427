/*
 * Lays out a two-column NoScrollGridView 400 pixels wide holding one item, then sends two touches
 * at y 5. The touch at x 100 lands on the item, and the one at x 300 lands in the empty second
 * cell. Only the second may reach the invalid-position listener, which records the action it is
 * given.
 */
package com.tordevia.tangshan.util;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A touch on the empty cell beside the only item is reported as a touch on no item. */
@RunWith(RobolectricTestRunner.class)
public class NoScrollGridViewTest {
    /**
     * -1 means the listener has not been called; otherwise it holds the action passed to it.
     */
    private int reported = -1;

    @Test
    public void touchOnNoItemIsReported() {
        NoScrollGridView grid = new NoScrollGridView(RuntimeEnvironment.getApplication(), null);
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"20"}));
        grid.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                reported = motionEvent;
                return true;
            }
        });
        // The grid is measured and laid out first so the touches below can be matched to cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 400, grid.getMeasuredHeight());

        // x 100 lands on the item in the first column, so the listener must not be called.
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 5, 0));
        assertEquals(-1, reported);
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 5, 0));
        assertEquals(MotionEvent.ACTION_DOWN, reported);
    }
}
