// Stand-in for the ad network's click tracking: no ad network can be reached here, so each click goes to
// android.util.Log with tag "AdsHelper".
package com.syledor.tapatalkpro.ads;

import android.util.Log;

public final class AdsHelper {

    /**
     * Logs "click adValue adContent".
     */
    public static void trackClick(String adValue, String adContent) {
        Log.i("AdsHelper", "click " + adValue + " " + adContent);
    }
}
