/*
 * Looks up files in TapatalkImageLoader's disk cache, not in the app's default loader.
 */
package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * The cached files of downloaded images.
 */
public final class ImageFileCache {

    /**
     * The file of the chat image loader's disk cache for that URI, or null.
     */
    public File getFile(String uri) {
        ImageLoader loader = TapatalkImageLoader.getInstance();
        // The isInited check avoids getDiskCache, which would throw while the loader has no
        // configuration.
        return loader.isInited() ? loader.getDiskCache().get(uri) : null;
    }
}
