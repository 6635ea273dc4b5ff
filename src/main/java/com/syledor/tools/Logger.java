package com.syledor.tools;

import android.util.Log;

/**
 * Debug logging.
 */
public final class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The same as debug.
     */
    public static void log(String tag, String message) {
        debug(tag, message);
    }
}
