/*
 * Draws a circle behind its image with one GradientDrawable, so recolouring changes that drawable
 * in place rather than replacing the background.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round button that floats over the content, in one colour.
 */
public class FloatingActionButton extends ImageButton {
    private GradientDrawable background = new GradientDrawable();

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setShape(GradientDrawable.OVAL);
        setBackground(background);
    }

    public void setColorNormal(int color) {
        // Takes a colour value, not a resource id; ThemeHelper resolves the id first.
        background.setColor(color);
    }
}
