package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A card or list heading.
 */
public class TtfTypeTextView extends TextView {

    public TtfTypeTextView(Context context) {
        super(context);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
