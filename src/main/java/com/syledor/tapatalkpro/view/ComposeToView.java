/*
 * Shows either a chosen recipient name or a placeholder, and tracks which one in a flag because
 * the text alone cannot tell them apart.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tapatalk.golfwrxcomforums.R;

/**
 * The "to" line of the composer: the forum the topic goes to (or the member a message goes to),
 * or a placeholder until one is chosen.
 */
public class ComposeToView extends TextView {
    private boolean filled;

    public ComposeToView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFilled() {
        return filled;
    }

    /**
     * null shows the placeholder.
     */
    public void setForum(String name) {
        // Any non-null name counts as filled, even an empty string.
        filled = name != null;
        setText(filled ? name : getContext().getString(R.string.createtopic_to));
    }
}
