/*
 * Reads the card text size preference from the app's preferences; the value is returned as the
 * stored string, not parsed.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * The text size of the feed's cards.
 */
public final class CardFontSettings {

    /**
     * The "card_font_scale" preference: "1" larger, "-1" smaller, "0" (the default) as designed.
     */
    public static String getFontScale(Context context) {
        return AppPrefs.getPrefs(context).getString("card_font_scale", "0");
    }
}
