package com.torvivo.commom.imageutil.glide;

/**
 * The image loader backed by Glide.
 */
public class GlideImageLoader<T> {
}
