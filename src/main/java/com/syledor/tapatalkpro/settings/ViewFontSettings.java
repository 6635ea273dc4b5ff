/*
 * Two preferences of the thread screen, read from AppPrefs: a text size kept as a string and a
 * flag for automatic picture loading, each with a default used when unset.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * The settings of the thread screen: its text size and whether pictures load by themselves off Wi-Fi.
 */
public final class ViewFontSettings {

    /**
     * The "view_font_scale" preference: "1" larger, "-1" smaller, "0" (the default) as designed.
     */
    public static String getFontScale(Context context) {
        return AppPrefs.getPrefs(context).getString("view_font_scale", "0");
    }

    /**
     * The "auto_load_images" preference, true by default.
     */
    public static boolean isAutoLoadImages(Context context) {
        // Separate from wifi_auto_load_images in ImageLoadSettings; both default to true.
        return AppPrefs.getPrefs(context).getBoolean("auto_load_images", true);
    }
}
