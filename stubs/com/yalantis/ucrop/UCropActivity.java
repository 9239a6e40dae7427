/* Stand-in for uCrop's crop screen (not served): no UI; cuts the centre of the source image to the aspect
   ratio UCrop was given, scales it down to the maximum size, writes it as JPEG to the destination (both are
   file URIs, as the caller builds them, and may be the same file) and finishes with RESULT_OK and the
   destination (RESULT_CANCELED if a file cannot be read or written). Must be declared in the manifest. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_SOURCE);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try {
            Bitmap image;
            try (InputStream in = new FileInputStream(source.getPath())) {
                image = BitmapFactory.decodeStream(in);
            }
            float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_X, image.getWidth());
            float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_Y, image.getHeight());
            int width = (int) Math.min(image.getWidth(), image.getHeight() * x / y);
            int height = (int) Math.min(image.getHeight(), image.getWidth() * y / x);
            float scale = Math.min(1f, Math.min((float) intent.getIntExtra(UCrop.EXTRA_MAX_WIDTH, width) / width,
                    (float) intent.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, height) / height));
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                    (image.getHeight() - height) / 2, width, height);
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (IOException e) {
            // uCrop reports a failed crop as UCrop.RESULT_ERROR, not RESULT_CANCELED as here.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
