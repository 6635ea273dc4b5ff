/*
 * An ImageView with two optional listeners, each replaced by its setter. onLayout reports the
 * width, and onDraw checks the bitmap before drawing.
 */
package com.syledor.tools.imagedownload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture that reports its laid-out width, and draws nothing but asks for the placeholder when its
 * bitmap was recycled.
 */
public class TapatalkImageView extends ImageView {
    private OnRecycleListener recycleListener;
    private LayoutWidthListener widthListener;

    public TapatalkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecyleListener(OnRecycleListener listener) {
        recycleListener = listener;
    }

    public void setOnLayoutChangeListener(LayoutWidthListener listener) {
        widthListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fires on every layout pass, even when changed is false, so a listener may receive the
        // same width repeatedly.
        if (widthListener != null) {
            // Left 16 and right 336 report a width of 320.
            widthListener.onWidthChanged(right - left);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so this check must run before super.onDraw. Other
        // drawable types and a null bitmap draw normally.
        if (getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) getDrawable()).getBitmap() != null
                && ((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) {
            if (recycleListener != null) {
                recycleListener.showPlaceholder();
            }
            // Returns without drawing even when there is no listener, which leaves the view blank
            // for that frame.
            return;
        }
        super.onDraw(canvas);
    }
}
