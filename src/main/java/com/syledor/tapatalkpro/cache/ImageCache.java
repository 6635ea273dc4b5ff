/*
 * A universal-image-loader UnlimitedDiskCache with one added check for whether a URL is on disk.
 */
package com.syledor.tapatalkpro.cache;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

/**
 * The app's disk cache of downloaded pictures.
 */
public class ImageCache extends UnlimitedDiskCache {

    public ImageCache(File dir) {
        super(dir);
    }

    /**
     * Whether the picture of that URL is on disk.
     */
    public boolean isCached(String url) {
        // get maps the URL to its cache file. Checking exists also rules out a file path that was
        // never written.
        File file = get(url);
        return file != null && file.exists();
    }
}
