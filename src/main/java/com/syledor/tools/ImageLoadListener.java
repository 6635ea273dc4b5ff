package com.syledor.tools;

import android.graphics.Bitmap;

/**
 * Receives the bitmap of ImageLoaderUtil.loadBitmap.
 */
public interface ImageLoadListener {
    /**
     * bitmap is null when the image could not be loaded.
     */
    void onImageLoad(Bitmap bitmap);
}
