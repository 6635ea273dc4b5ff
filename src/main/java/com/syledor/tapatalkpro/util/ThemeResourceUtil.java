/*
 * Resolves a drawable id by its exact name, without the "_dark" suffix that
 * ThemeHelper.getIconResId adds.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

/**
 * Looks resources up by name.
 */
public final class ThemeResourceUtil {

    /**
     * The id of the drawable of that name, or 0 when there is none.
     */
    public static int getDrawableId(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
