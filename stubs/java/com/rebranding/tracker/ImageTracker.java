// Stand-in for the rebranded builds' picture tracker: each picture shown goes to android.util.Log with tag
// "ImageTracker".
package com.rebranding.tracker;

import android.app.Activity;
import android.util.Log;

public final class ImageTracker {

    /**
     * Logs "imageUrl postId".
     */
    public static void track(Activity activity, String imageUrl, String postId) {
        Log.i("ImageTracker", imageUrl + " " + postId);
    }
}
