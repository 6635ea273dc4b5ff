package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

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
