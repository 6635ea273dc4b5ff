/*
 * A TtfTypeTextView subclass with no behaviour of its own. The size offset applies only through
 * the AttributeSet constructor, not the Context-only one.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The short text of a card, sized by the cards' font setting where its layout sets fontViewType 1.
 */
public class ShortContentView extends TtfTypeTextView {

    public ShortContentView(Context context) {
        super(context);
    }

    public ShortContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
