/*
 * A callback fired from onDraw in place of drawing a recycled bitmap.
 */
package com.syledor.tools.imagedownload;

/**
 * Told when a TapatalkImageView finds its bitmap recycled.
 */
public interface OnRecycleListener {
    void showPlaceholder();
}
