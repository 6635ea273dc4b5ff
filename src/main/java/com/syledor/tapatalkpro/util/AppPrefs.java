package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Access to the app's shared preferences.
 */
public final class AppPrefs {

    /**
     * The default shared preferences of the app.
     */
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The app's preferences: the same default shared preferences as getPrefs.
     */
    public static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }
}
