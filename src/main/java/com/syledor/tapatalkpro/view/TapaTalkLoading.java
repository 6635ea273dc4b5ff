package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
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
}
