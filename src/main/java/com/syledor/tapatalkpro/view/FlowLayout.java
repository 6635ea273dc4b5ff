/*
 * Wraps children into rows. onMeasure and onLayout walk the children with the same wrap rule, so
 * the measured height matches the rows actually placed, and a change to one pass must be mirrored
 * in the other. Children that are GONE take no space in either pass.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 * Children are spaced by SPACING_DP both ways.
 */
public class FlowLayout extends ViewGroup {
    private static final int SPACING_DP = 8;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int spacing() {
        // Converts to pixels; for example, 8 dp is 16 px at density 2.
        return (int) (SPACING_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > left padding test keeps the first child of a row on that row even when it is
            // wider than the row. An oversized child therefore overflows rather than leaving an
            // empty row above it.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing();
                rowHeight = 0;
            }
            x += w + spacing();
            // Subtracting the spacing just added gives this child's right edge. For example, with
            // width 300, no padding, spacing 8 and three 100 px children, x goes to 108 and then
            // 216, and 216 + 100 > 300 wraps the third child.
            usedWidth = Math.max(usedWidth, x - spacing());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingBottom();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact width, the view shrinks to its widest row.
            width = usedWidth + getPaddingRight();
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l is the laid-out width; rows break as they did in onMeasure only when it equals the
        // measured width.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing();
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
