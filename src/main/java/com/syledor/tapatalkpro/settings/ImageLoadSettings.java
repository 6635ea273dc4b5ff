/*
 * Reads one preference from AppPrefs. An unset preference counts as on, so pictures load by
 * themselves unless the viewer turns this off.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * Whether pictures load by themselves on Wi-Fi.
 */
public final class ImageLoadSettings {

    /**
     * The "wifi_auto_load_images" preference, true by default.
     */
    public static boolean shouldAutoLoadImages(Context context) {
        return AppPrefs.getPrefs(context).getBoolean("wifi_auto_load_images", true);
    }
}
