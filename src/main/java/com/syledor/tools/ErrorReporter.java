/*
 * A static wrapper that forwards to AnalyticsLogger.logEvent; the Context argument is not passed
 * on.
 */
package com.syledor.tools;

import android.content.Context;

import com.syledor.tapatalkpro.util.AnalyticsLogger;

/**
 * Reports a failure that the user was shown, as the analytics event "Error" with the failure's
 * category and message.
 */
public final class ErrorReporter {

    public static void report(Context context, String category, String message) {
        AnalyticsLogger.logEvent("Error", category, message);
    }
}
