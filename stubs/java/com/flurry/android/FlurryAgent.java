// Stand-in for the Flurry analytics SDK: its start and each event go to android.util.Log with tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    /**
     * Logs "init apiKey".
     */
    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init " + apiKey);
    }

    /**
     * Logs "eventId {params}".
     */
    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, eventId + " " + parameters);
    }

    /**
     * The id is ignored in this stub, unlike Flurry, which attaches it to what it reports.
     */
    public static void setUserId(String userId) {
    }
}
