/*
 * Thin static wrappers over FlurryAgent.logEvent; each call sends one event at once with a new
 * parameter map.
 */
package com.syledor.tapatalkpro.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Sends page views and category/action/label events to Flurry.
 */
public final class AnalyticsLogger {

    /**
     * A page view is logged as an event named after the page, without parameters.
     */
    public static void logPage(String path) {
        FlurryAgent.logEvent(path, new HashMap<String, String>());
    }

    /**
     * Logged as the event category with one parameter: action = label.
     */
    public static void logEvent(String category, String action, String label) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // For example, logEvent("Feed", "Click", "Card") sends the event Feed with the parameter
        // Click=Card.
        paramMap.put(action, label);
        FlurryAgent.logEvent(category, paramMap);
    }
}
