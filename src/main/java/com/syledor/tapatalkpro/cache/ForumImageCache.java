/*
 * Computes a header image path from the hexadecimal String.hashCode of the URL and user name
 * joined by "|", placed under a forum_header folder. Neither the folder nor the file is created
 * here.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.io.File;

/**
 * Where a forum's header image is kept on the device.
 */
public final class ForumImageCache {

    /**
     * A file under the cache folder named after the forum's API URL and the user.
     */
    public static String getHeaderCachePath(Context context, String url, String username) {
        return new File(new File(context.getCacheDir(), "forum_header"), Integer.toHexString((url + "|" + username).hashCode()) + ".png").getPath();
    }
}
