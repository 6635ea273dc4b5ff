/*
 * A ProgressBar subclass with no drawing of its own. Layouts and code create it through three
 * constructors, and setHeightInAbsListView fits it into a list as a row.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ProgressBar;

/**
 * The app's loading spinner.
 */
public class TapaTalkLoading extends ProgressBar {

    public TapaTalkLoading(Context context) {
        super(context);
    }

    public TapaTalkLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A spinner made in code; type 1 is the one rows of a list use.
     */
    public TapaTalkLoading(Context context, int type) {
        super(context);
    }

    /**
     * Makes the spinner a list row of the given height in pixels.
     */
    public void setHeightInAbsListView(int height) {
        // Uses the list's own LayoutParams type, so a ListView that hosts it as a row keeps the
        // given height and fills the row's width.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }
}
