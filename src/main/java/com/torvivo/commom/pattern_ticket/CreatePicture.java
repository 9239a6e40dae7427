package com.torvivo.commom.pattern_ticket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws a template picture: the template's name as its title, then each line of the template's
 * data, black on white.
 */
public class CreatePicture {
    private final String[] lines;

    public interface CreatePicInterface {
        void getPic(Bitmap mBitmap);
    }

    /**
     * A null line is skipped, and the lines below it move up one row.
     */
    public CreatePicture(Activity activity, String template, String data1, String data2, String data3) {
        this.lines = new String[]{template, data1, data2, data3};
    }

    /** Draws the picture and hands it to the callback. */
    public void GetCreatePic(CreatePicInterface callback) {
        // The canvas is a fixed 750 by 1000, and text is neither wrapped nor clipped, so long
        // lines run past the right edge.
        Bitmap bitmap = Bitmap.createBitmap(750, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // 120 is the first baseline, and each drawn line adds 100, so four lines sit at 120, 220,
        // 320 and 420.
        int y = 120;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                // Index 0 is the template name, drawn larger as the title.
                paint.setTextSize(i == 0 ? 56 : 36);
                canvas.drawText(lines[i], 60, y, paint);
                y += 100;
            }
        }
        // The callback runs on the calling thread before this method returns.
        callback.getPic(bitmap);
    }
}
