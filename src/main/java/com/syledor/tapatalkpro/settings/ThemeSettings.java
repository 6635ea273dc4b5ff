/*
 * One more entry point for the theme check; all the logic stays in ThemeHelper, so every caller
 * gets the same answer.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.ThemeHelper;

/**
 * The colour theme setting.
 */
public final class ThemeSettings {

    /**
     * The same as ThemeHelper.isLightTheme.
     */
    public static boolean isLightTheme(Context context) {
        return ThemeHelper.isLightTheme(context);
    }
}
