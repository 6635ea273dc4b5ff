package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tools.net.NetworkChecker;

public final class StringUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !NetworkChecker.isNetworkAvailable(context);
    }

    /**
     * Whether analytics go to the alternate Flurry key: the "alternate_tracking" preference,
     * false by default.
     */
    public static boolean usesAlternateTracking(Context context) {
        return AppPrefs.getPrefs(context).getBoolean("alternate_tracking", false);
    }
}
