/*
 * Looks up drawable resources by name for menu and dialog entries, through ThemeResourceUtil.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

/**
 * Icons of menu and dialog entries, named by key.
 */
public final class IconHelper {

    /**
     * The drawable named key, or 0 when there is none.
     */
    public static int getIconRes(String key, Context context) {
        // An id of 0 is no resource, so callers should check it before setting an icon.
        return ThemeResourceUtil.getDrawableId(key, context);
    }
}
