/*
 * A frame layout that, once the window reports system insets, paints a drawable over the inset
 * margins along its edges after drawing its children. The drawable comes from the styled
 * attributes. fitSystemWindows records the insets and turns drawing on, and draw paints four
 * strips from those insets.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.activity.StyleableAttrs;

public class ScrimInsetsFrameLayout extends FrameLayout {
    private Drawable statusBarScrim;
    private Rect insets;

    private Rect tempRect = new Rect();
    private OnInsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);

    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);

    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Reads the scrim drawable from index 0 of the styled attributes. Drawing stays off until
     * fitSystemWindows supplies insets.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray attr = context.obtainStyledAttributes(attrs, StyleableAttrs.ScrimInsetsView,
                defStyle, 0);
        if (attr != null) {
            statusBarScrim = attr.getDrawable(0);
            attr.recycle();
            setWillNotDraw(true);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The insets are copied, so later changes to the caller's Rect do not move the strips.
        // Returning true tells the framework the insets were consumed here.
        this.insets = new Rect(insets);
        setWillNotDraw(statusBarScrim == null);
        ViewCompat.postInvalidateOnAnimation(this);
        return true;

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (insets != null && statusBarScrim != null) {
            int state = canvas.save();
            // Translating by the scroll offset keeps the strips fixed to the visible edges when
            // the content scrolls.
            canvas.translate(getScrollX(), getScrollY());

            tempRect.set(0, 0, width, insets.top);
            statusBarScrim.setBounds(tempRect);
            statusBarScrim.draw(canvas);

            tempRect.set(0, height - insets.bottom, width, height);
            statusBarScrim.setBounds(tempRect);
            statusBarScrim.draw(canvas);

            // Side strips span only between the top and bottom strips, so no area is painted
            // twice. For example, in a 1080x1920 view with top 63, bottom 126 and left 0, the left
            // strip is (0,63,0,1794) and draws nothing.
            tempRect.set(0, insets.top, insets.left, height - insets.bottom);
            statusBarScrim.setBounds(tempRect);
            statusBarScrim.draw(canvas);

            tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
            statusBarScrim.setBounds(tempRect);
            statusBarScrim.draw(canvas);

            canvas.restoreToCount(state);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering the view as callback lets an animated drawable request redraws; the callback
        // is cleared on detach.
        if (statusBarScrim != null)
            statusBarScrim.setCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (statusBarScrim != null)
            statusBarScrim.setCallback(null);

    }

    public void setOnInsetsCallback(OnInsetsCallback callback) {
        insetsCallback = callback;
    }

}
