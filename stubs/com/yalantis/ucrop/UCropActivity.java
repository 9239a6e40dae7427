/* Stand-in for uCrop's crop screen (not served): no UI; crops and scales as UCrop.start asked, then
   finishes with RESULT_OK and the destination (RESULT_CANCELED if the source cannot be read or the
   destination cannot be written). Must be declared in the manifest. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getParcelableExtra(UCrop.EXTRA_SOURCE))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            float x = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_X, source.getWidth());
            float y = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_Y, source.getHeight());
            int width = (int) Math.min(source.getWidth(), source.getHeight() * x / y);
            int height = (int) Math.min(source.getHeight(), source.getWidth() * y / x);
            float scale = Math.min(1f, Math.min(
                    (float) getIntent().getIntExtra(UCrop.EXTRA_MAX_WIDTH, width) / width,
                    (float) getIntent().getIntExtra(UCrop.EXTRA_MAX_HEIGHT, height) / height));
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            Bitmap result = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
