/*
 * Static pass-through to InterestTag.getTag with the same context and tag id; it adds no checks of
 * its own.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

/**
 * Tags of the viewer's feed.
 */
public final class FeedTagUtil {

    /**
     * The feed tag with that id, or null when the feed has none.
     */
    public static InterestTag findTag(Context context, String tagId) {
        return InterestTag.getTag(context, tagId);
    }
}
