/*
 * Callback that receives a Bitmap once it has been loaded.
 */
package com.tordevia.tangshan.util;

import android.graphics.Bitmap;

/**
 * Bitmap回调接口
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
