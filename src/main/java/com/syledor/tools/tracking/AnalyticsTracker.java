/*
 * Sends one page view per forum screen to TapatalkTracker.
 */
package com.syledor.tools.tracking;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.TapatalkTracker;

/**
 * Reports the screens of a forum to analytics.
 */
public final class AnalyticsTracker {

    /**
     * Reports the page (a TrackingPages name) as "page/forum id".
     */
    public static void trackScreen(Context context, TapatalkForum forum, String page) {
        // forum must not be null. For example, page "feed" of forum 12 is tracked as "feed/12".
        TapatalkTracker.trackPage(page + "/" + forum.getId(), TapatalkTracker.TrackerType.ALL);
    }
}
