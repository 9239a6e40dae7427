package com.torvivo.commom.imageutil;

import com.torvivo.commom.imageutil.glide.GlideImageLoader;

/**
 * Holds the image loader the app uses.
 */
public class ImageLoaderHelper {
    private static GlideImageLoader<?> imageLoader;

    /**
     * Replaces any loader set earlier, so the last call wins.
     */
    public static void init(GlideImageLoader<?> loader) {
        imageLoader = loader;
    }
}
