/*
 * Two lookups for the chat: the theme, passed through to ThemeHelper, and the image-edit
 * preference, read from AppPrefs.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ThemeHelper;

/**
 * Settings the chat reads.
 */
public final class SettingsUtil {

    public static boolean isLightTheme(Context context) {
        // Gives the same answer as ThemeSettings.isLightTheme, since both pass through to
        // ThemeHelper.
        return ThemeHelper.isLightTheme(context);
    }

    /**
     * Whether a picked picture is offered for editing first (the "image_edit" preference, false by default).
     */
    public static boolean isImageEditEnabled(Context context) {
        return AppPrefs.getPrefs(context).getBoolean("image_edit", false);
    }
}
