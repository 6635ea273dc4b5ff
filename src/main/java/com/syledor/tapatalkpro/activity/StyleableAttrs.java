package com.syledor.tapatalkpro.activity;

import com.tapatalk.golfwrxcomforums.R;

/**
 * Attribute sets read by custom views.
 */
public final class StyleableAttrs {
    /**
     * Index 0: the drawable painted over the system-window insets.
     */
    public static final int[] ScrimInsetsView = {R.attr.insetForeground};
    /**
     * Index 0: the font-size setting a text view follows (1 a feed card's, 2 the thread's; FontHelper).
     */
    public static final int[] TextView = {R.attr.fontViewType};
}
