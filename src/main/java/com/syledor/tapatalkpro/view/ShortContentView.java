package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The short text of a card.
 */
public class ShortContentView extends TextView {

    public ShortContentView(Context context) {
        super(context);
    }

    public ShortContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
