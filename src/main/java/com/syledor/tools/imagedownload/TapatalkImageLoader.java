/*
 * An ImageLoader subclass with its own eager singleton, so its configuration and caches stay
 * separate from those of ImageLoader.getInstance().
 */
package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The image loader of the chat screen, apart from the app's own one.
 */
public final class TapatalkImageLoader extends ImageLoader {
    private static final TapatalkImageLoader instance = new TapatalkImageLoader();

    public static TapatalkImageLoader getInstance() {
        return instance;
    }

    @Override
    public synchronized void init(ImageLoaderConfiguration configuration) {
        // Repeated init calls are ignored rather than passed to the base init, so only the first
        // configuration applies until release.
        if (!isInited()) {
            super.init(configuration);
        }
    }

    /**
     * Stops it; init starts it again.
     */
    public void release() {
        // destroy drops the configuration, so isInited turns false and the next init applies
        // again.
        destroy();
    }
}
