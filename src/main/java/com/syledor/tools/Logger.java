/*
 * A single static method that passes its tag and message straight to Log.d.
 */
package com.syledor.tools;

import android.util.Log;

/**
 * Debug logging.
 */
public final class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
