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
}
