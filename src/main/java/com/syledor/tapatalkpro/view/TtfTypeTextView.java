/*
 * A TextView whose AttributeSet constructor adds FontHelper's pixel offset to the text size given
 * in XML.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A card or list heading, or a post's text: the font setting of its fontViewType (FontHelper) moves its size.
 */
public class TtfTypeTextView extends TextView {

    public TtfTypeTextView(Context context) {
        super(context);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getTextSize is in pixels, so the sum is set with COMPLEX_UNIT_PX; 42 px plus an offset
        // of 6 gives 48 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() + new FontHelper(context, attrs).getTextSizeOffset());
    }
}
