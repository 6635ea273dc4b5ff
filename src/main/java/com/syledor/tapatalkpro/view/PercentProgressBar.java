/*
 * A horizontal-style ProgressBar capped at 100, so setPercent maps directly onto progress. The
 * one-argument constructor delegates to the two-argument one to get that style and cap.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar showing a percentage.
 */
public class PercentProgressBar extends ProgressBar {

    public PercentProgressBar(Context context) {
        this(context, null);
    }

    public PercentProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setPercent(float percent) {
        // Truncates toward zero, so 42.9 shows as 42. ProgressBar clamps values outside 0 to 100.
        setProgress((int) percent);
    }

    /**
     * The bar's thickness in pixels.
     */
    public void setStrokeWidth(float width) {
        setMinimumHeight((int) width);
    }
}
