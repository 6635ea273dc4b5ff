/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the whole view. The rectangle is
 * rebuilt on every draw from the current width and height.
 */
package com.syledor.tools.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a rounded rectangle. A radius larger than half a side gives an oval.
 */
public class RoundedImageView extends ImageView {
    private float cornerRadius;
    /**
     * The Path and RectF are reused fields, so onDraw allocates nothing per frame.
     */
    private Path clip = new Path();
    private RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The radius in pixels.
     */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of zero or less skips clipping, and the view draws like a plain ImageView.
        if (cornerRadius > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            // The clip has to be set before super.onDraw so the image is drawn through it. Because
            // bounds span the full view, the clip covers the padding too.
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
