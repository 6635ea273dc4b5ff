/*
 * Three static methods that all call android.util.Log.d with the given tag and message; it makes
 * no difference which one a caller uses.
 */
package com.syledor.tools;

import android.util.Log;

/**
 * Debug logging.
 */
public final class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The same as d.
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The same as d.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
