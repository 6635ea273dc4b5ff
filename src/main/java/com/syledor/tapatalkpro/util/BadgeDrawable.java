/*
 * Draws a filled circle with centred text in the top right of its bounds, sized from the shorter
 * side. setText stores the string and asks for a redraw. draw works the circle out from getBounds
 * each time, so the badge follows whatever bounds its container gives it.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A red dot with a count, drawn over the top right corner of a menu icon (as a LayerDrawable's top layer).
 */
public class BadgeDrawable extends Drawable {
    private Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public BadgeDrawable(Context context) {
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Ten scaled pixels, so the count follows the user's font size setting.
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A quarter of the shorter side: for 48 by 48 bounds the radius is 12, centred 12 pixels
        // in from the right and top edges.
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float x = bounds.right - radius;
        float y = bounds.top + radius;
        canvas.drawCircle(x, y, radius, badgePaint);
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the text sits centred on the circle's middle.
        canvas.drawText(text, x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    /**
     * Alpha and colour filters are not stored; the paints keep the colours set in the constructor.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
