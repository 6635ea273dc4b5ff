/*
 * A plain TextView subclass for a card's title line; both constructors pass straight through to
 * TextView and add nothing.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title line of a card.
 */
public class NewTitleTextView extends TextView {

    public NewTitleTextView(Context context) {
        super(context);
    }

    public NewTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
