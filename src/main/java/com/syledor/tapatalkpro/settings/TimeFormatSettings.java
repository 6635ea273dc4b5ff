/*
 * Reads one boolean preference from AppPrefs; unless the viewer has set it, relative times are
 * shown.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * How times are shown.
 */
public final class TimeFormatSettings {

    /**
     * The "absolute_time" preference: dates and times rather than "5 minutes ago"; false by
     * default.
     */
    public static boolean isAbsoluteTime(Context context) {
        return AppPrefs.getPrefs(context).getBoolean("absolute_time", false);
    }
}
