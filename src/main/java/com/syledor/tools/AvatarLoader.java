/*
 * A static helper that forwards to ImageLoaderUtil.loadImage, so avatars share its memory and disk
 * caching.
 */
package com.syledor.tools;

import android.widget.ImageView;

/**
 * Shows a user's avatar.
 */
public final class AvatarLoader {

    /**
     * placeholder shows while loading and when url is empty or fails.
     */
    public static void displayAvatar(String url, ImageView view, int placeholder) {
        ImageLoaderUtil.loadImage(url, view, placeholder);
    }
}
