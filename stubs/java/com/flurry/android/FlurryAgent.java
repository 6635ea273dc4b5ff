// Stand-in for the Flurry analytics SDK: each event goes to android.util.Log with tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void init(Context context, String apiKey) {
    }

    /**
     * Logs "eventId {params}".
     */
    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, eventId + " " + parameters);
    }

    public static void setUserId(String userId) {
    }
}
