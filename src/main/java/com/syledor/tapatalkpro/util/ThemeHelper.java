package com.syledor.tapatalkpro.util;

import android.content.Context;

/**
 * The app's colour theme.
 */
public final class ThemeHelper {

    /**
     * The "light_theme" preference, true by default.
     */
    public static boolean isLightTheme(Context context) {
        return AppPrefs.getPrefs(context).getBoolean("light_theme", true);
    }
}
