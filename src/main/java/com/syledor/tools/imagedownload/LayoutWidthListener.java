/*
 * A callback given right minus left after every layout pass.
 */
package com.syledor.tools.imagedownload;

/**
 * Told the width a TapatalkImageView was laid out at.
 */
public interface LayoutWidthListener {
    void onWidthChanged(int width);
}
